package talnora;

import android.content.Context;
import android.os.Handler;

import com.evsatec.ads.AdError;
import com.evsatec.ads.IActivity;
import com.evsatec.ads.listeners.InterstitialAdListener;
import com.evsatec.ads.listeners.NativeAdListener;

/**
 * Wraps a RecommendAd. The loaded flag is set by the callback and cleared on show, so each loaded
 * ad is shown at most once.
 */
public class RecommendInterstitialAd implements InterstitialAdApi {

    private boolean loaded;
    private InterstitialAdListener listener;
    private MobulaAd mobulaAd;
    private Context context;

    private static Handler mainHandler = AdsBootstrap.mainHandler;

    public RecommendInterstitialAd(Context context) {
        this.context = context;
        mobulaAd = new RecommendAd(this.context);
        mobulaAd.setMobulaAdListener(adListener);
        logState("create " + Thread.currentThread());
    }

    private void logState(String msg) {
        AdLogger.debug("recommendI", this + " " + msg);
    }

    private NativeAdListener adListener = new NativeAdListener() {

        @Override
        public void onError(AdError error) {
            logState("onError " + error.getErrorCode() + " " + error.getErrorMessage());
            if (listener != null) {
                // All errors map to onNoAs(0). The error code is only logged.
                listener.onNoAs(0);
            }
        }

        @Override
        public void onAdLoaded() {
            logState("onLoaded");
            loaded = true;
            if (listener != null) {
                listener.onReceive();
            }
        }

        @Override
        public void onClick() {
            logState("onAdClicked");
            if (listener != null) {
                listener.onClicked();
            }
        }
    };

    @Override
    public boolean isLoaded() {
       return loaded;
    }

    @Override
    public void load() {
        logState("load " + Thread.currentThread());
        // When already loaded, reports onReceive again on the main thread without loading again.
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
        } else if (mobulaAd.isAdLoading()) {
            logState("already loading...");
        } else {
            loaded = false;
            mobulaAd.load();
        }
    }

    @Override
    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        logState("show");
        loaded = false;
        IActivity.start(context, new AdScreenArgs(mobulaAd));
        // Records the show with RecommendGate, which InterstitialAd consults before choosing this
        // source.
        RecommendGate.markShown(context);
    }
}
