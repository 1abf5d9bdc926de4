package com.evsatec.ads.listeners;

import com.evsatec.ads.AdError;

/**
 * Events of a native ad: its load result and clicks on its registered views.
 */
public interface NativeAdListener {
    void onError(AdError error);
    void onAdLoaded();
    void onClick();
}
