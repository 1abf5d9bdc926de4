package talnora;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Audience Network interstitial for the placement resolved from slot. Unlike the other sources, it
 * tracks loading itself and lets a loaded ad expire.
 */
public class FacebookInterstitialAd implements InterstitialAdApi {

    private boolean loading;
    private com.evsatec.ads.listeners.InterstitialAdListener listener;
    private Context context;
    private InterstitialAd facebookAd;
    private long loadedAtMillis;
    private String placementId;
    
    private static Handler mainHandler = AdsBootstrap.mainHandler;

    public FacebookInterstitialAd(Context context, int slot) {
        this.context = context;
        placementId = PlacementIdResolver.resolve(this.context, slot);
        facebookAd = new InterstitialAd(this.context, placementId);
        facebookAd.setAdListener(facebookListener);
        logState("create " + Thread.currentThread());
    }

    private void logState(String msg) {
        AdLogger.debug("jhI", this + " " + msg);
    }

    private InterstitialAdListener facebookListener = new InterstitialAdListener() {

        @Override
        public void onError(Ad ad, AdError error) {
            logState("onError " + error.getErrorCode() + " " + error.getErrorMessage());
            // loading is cleared before the listener runs, so a load started from the callback is
            // not ignored.
            loading = false;
            if (listener != null) {
                listener.onNoAs(0);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            logState("onLoaded");
            loading = false;
            loadedAtMillis = SystemClock.elapsedRealtime();
            if (listener != null) {
                listener.onReceive();
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            logState("onLoggingImpression");
            if (listener != null) {
                listener.onExposure();
            }
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            logState("onInterstitialDisplayed");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            logState("onInterstitialDismissed");
            if (listener != null) {
                listener.onClosed();
            }
            // Starts loading the next ad as soon as the current one is dismissed.
            load();
        }

        @Override
        public void onAdClicked(Ad ad) {
            logState("onAdClicked");
            if (listener != null) {
                listener.onClicked();
            }
        }
    };

    public boolean isLoading() {
        return loading;
    }

    /**
     * For example, an ad loaded at elapsedRealtime 1,000,000 counts as loaded until 4,600,000.
     */
    @Override
    public boolean isLoaded() {
        // A loaded ad counts only for one hour after loading
        return facebookAd.isAdLoaded()
                && SystemClock.elapsedRealtime() - loadedAtMillis < 60 * 60 * 1000;
    }

    @Override
    public void load() {
        logState("load " + Thread.currentThread());
        if (isLoaded()) {
            logState("already loaded, just callback");
            if (listener != null) {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onReceive();
                        }
                    }
                });
            }
        } else if (isLoading()) {
            // Repeated load calls are ignored until onError or onAdLoaded clears loading.
            logState("already loading...");
        } else {
            facebookAd.loadAd();
            loading = true;
        }
    }

    @Override
    public void setListener(com.evsatec.ads.listeners.InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        logState("show");
        // Does not check isLoaded. Callers check it before calling show.
        facebookAd.show();
    }

    @Override
    public String toString() {
        return super.toString() + "#placement-" + placementId;
    }
}
