// Stand-in for the Audience Network SDK, which no registry here serves: only what the library calls.
package com.facebook.ads;

public interface InterstitialAdListener {
    void onError(Ad ad, AdError error);
    void onAdLoaded(Ad ad);
    void onLoggingImpression(Ad ad);
    void onInterstitialDisplayed(Ad ad);
    void onInterstitialDismissed(Ad ad);
    void onAdClicked(Ad ad);
}
