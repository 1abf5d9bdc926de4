package com.evsatec.ads.listeners;

/**
 * Events of an interstitial ad. onNoAs carries the source's error code.
 */
public interface InterstitialAdListener {
    void onReceive();
    void onNoAs(int errorCode);
    void onExposure();
    void onClosed();
    void onClicked();
}
