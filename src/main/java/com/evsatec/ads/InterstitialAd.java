package com.evsatec.ads;

import android.content.Context;
import android.text.TextUtils;

import com.evsatec.ads.listeners.InterstitialAdListener;

import talnora.AdLogger;
import talnora.AdPlacementConfig;
import talnora.AdPreferences;
import talnora.DebugFlags;
import talnora.EmptyInterstitialAd;
import talnora.FacebookInterstitialAd;
import talnora.GrayInterstitialAd;
import talnora.InterstitialAdApi;
import talnora.RecommendGate;
import talnora.RecommendInterstitialAd;

/**
 * Picks one ad source per load and sends its events through listenerProxy, so the caller only ever
 * sees a single listener.
 */
public class InterstitialAd implements InterstitialAdApi {

    private static final String TAG = InterstitialAd.class.getSimpleName();
    private static final boolean DEBUG = DebugFlags.isDebug();
    private Context appContext;
    private int slot;
    private InterstitialAdApi currentAd;
    private AdPlacementConfig config;


    public InterstitialAd(Context context, int slot) {
        config = new AdPlacementConfig(context, slot);
        config.init();
        this.appContext = context.getApplicationContext();
        this.slot = slot;
    }

    private InterstitialAdApi sdkAd;
    private InterstitialAdApi recommendAd;
    private InterstitialAdApi placementAd;

    /**
     * Priority: the recommend ad when RecommendGate allows it, then the gray placement when its id
     * is non-empty and config agrees, otherwise the fallback chain.
     */
    private InterstitialAdApi selectAd() {
        InterstitialAdApi ad;
        if (RecommendGate.isRecommendEnabled(appContext)) {
            ad = createRecommendAd();
        } else {
            String placement = config.getGrayPlacementId();
            if (!TextUtils.isEmpty(placement) && config.shouldUseGray()) {
                ad = createPlacementAd(placement);
            } else {
                ad = createFallbackAd();
            }
        }
        return ad;
    }

    private InterstitialAdApi createPlacementAd(String p) {
        if (placementAd == null) {
            if (DEBUG) AdLogger.info(TAG, "createInAd, f=" + p);
            placementAd = new GrayInterstitialAd(appContext, p);
            placementAd.setListener(listenerProxy);
        }
        return placementAd;
    }

    private InterstitialAdApi createRecommendAd() {
        if (recommendAd == null) {
            if (DEBUG) AdLogger.info(TAG, "createInAd, r");
            recommendAd = new RecommendInterstitialAd(appContext);
            recommendAd.setListener(listenerProxy);
        }
        return recommendAd;
    }

    /**
     * The SDK ad is cached, but the empty ad is built anew on every call.
     */
    private InterstitialAdApi createFallbackAd() {
        InterstitialAdApi ad;
        if (config.isSdkEnabled()) {
            ad = createSdkAd();
        } else {
            ad = new EmptyInterstitialAd(appContext, slot);
            ad.setListener(listenerProxy);
        }
        return ad;
    }
    
    private InterstitialAdApi createSdkAd() {
        if (sdkAd == null) {
            if (DEBUG) AdLogger.info(TAG, "createInAd, s=" + slot);
            sdkAd = new FacebookInterstitialAd(appContext, slot);
            sdkAd.setListener(listenerProxy);
        }
        return sdkAd;
    }

    @Override
    public boolean isLoaded() {
        return currentAd != null && currentAd.isLoaded();
    }

    private boolean loading;

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void load() {
        // loading is cleared only by onReceive or by a final onNoAs. A gray failure that falls
        // back leaves it true.
        loading = true;
        currentAd = selectAd();
        currentAd.load();
    }
    
    private InterstitialAdListener listener;
    private InterstitialAdListener listenerProxy = new InterstitialAdListener() {

        @Override
        public void onExposure() {
            if (listener != null) {
                listener.onExposure();
            }
        }

        @Override
        public void onReceive() {
            loading = false;
            if (listener != null) {
                listener.onReceive();
            }
        }

        @Override
        public void onNoAs(int errorCode) {
            // A failed gray placement falls back once to the SDK or empty ad. A failure from any
            // other source ends the load and reaches the caller.
            if (currentAd == placementAd) {
                // fallback
                currentAd = createFallbackAd();
                currentAd.load();
            } else {
                loading = false;
                if (listener != null) {
                    listener.onNoAs(errorCode);
                }
            }
        }

        @Override
        public void onClosed() {
            if (listener != null) {
                listener.onClosed();
            }
        }

        @Override
        public void onClicked() {
            if (listener != null) {
                listener.onClicked();
            }
        }
    };

    @Override
    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // currentAd stays null until load has been called, so calling this before load throws.
        currentAd.show();
        // The identity check tells config whether the gray placement was the one shown.
        config.recordShown(currentAd == placementAd);
        long now = System.currentTimeMillis();
        AdPreferences.getInstance(appContext)
                .setLastShownTime(now);
        AdLogger.info(TAG, "Log last shown time " + now);
    }
}
