package talnora;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.evsatec.ads.AdError;
import com.evsatec.ads.IActivity;
import com.evsatec.ads.listeners.InterstitialAdListener;
import com.evsatec.ads.listeners.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Gray placement source backed by an AdFactory MobulaAd for a string placement id. It has the same
 * loaded and show rules as RecommendInterstitialAd, but does not touch RecommendGate.
 */
public class GrayInterstitialAd implements InterstitialAdApi {
    private boolean loaded;
    private InterstitialAdListener listener;
    private Context context;
    private MobulaAd mobulaAd;
    private String placementId;
    
    private static Handler mainHandler = AdsBootstrap.mainHandler;

    public GrayInterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        mobulaAd = AdFactory.create(this.context, this.placementId);
        mobulaAd.setMobulaAdListener(adListener);
        logState("create " + Thread.currentThread());
    }

    private void logState(String msg) {
        AdLogger.debug("grayI", this + " " + msg);
    }

    private NativeAdListener adListener = new NativeAdListener() {

        @Override
        public void onError(AdError error) {
            logState("onError " + error.getErrorCode() + " " + error.getErrorMessage());
            if (listener != null) {
                // All errors map to onNoAs(0), which makes InterstitialAd fall back to the SDK or
                // empty ad.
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
        // When already loaded, reports onReceive again on the main thread instead of reloading.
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
    }

    /**
     * Fills the ad screen from args and binds clicks. The close button finishes the given
     * activity.
     */
    public static void bindAdView(
            final Activity context, final AdScreenArgs args, final NativeAdView adView, int maskDelay) {
        final MobulaAd ad = args.mobulaAd;
        ad.displayImage(adView.getImageView());
        ad.displayIcon(adView.getIconView());
        adView.setShortDesc(ad.getShortDesc());
        adView.setTitle(ad.getTitle());
        adView.setCallToAction(ad.getCallToAction());
        ad.addAdChoicesView(adView.getContainer());

        // CS selects the clickable area: 0 is the call-to-action only, 1 is the listed child
        // views, 2 is the whole container, and any other value registers no clicks.
        switch (CS.getCS(context.getApplicationContext())) {
        case 0:
            ad.registerViewForInteraction(adView.getCallToActionView());
            break;
        case 1:
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(adView.getImageView());
            clickableViews.add(adView.getIconView());
            clickableViews.add(adView.getTitleView());
            clickableViews.add(adView.getDescView());
            clickableViews.add(adView.getCallToActionView());
            ad.registerViewForInteraction(adView.getContainer(), clickableViews);
            break;
        case 2:
            ad.registerViewForInteraction(adView.getContainer());
            break;
        default:
            break;
        }
        adView.setOnCloseListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                context.finish();
            }
        });
        // Until maskDelay passes, taps on the mask are swallowed and only logged.
        adView.getMaskView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AdLogger.info("grayI", "Click on mask");
            }
        });
        // maskDelay is in milliseconds. A value of 0 releases the mask on the next main-loop turn.
        mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Stop the mask from catching clicks once the delay has passed
                adView.getMaskView().setOnClickListener(null);
                adView.getMaskView().setClickable(false);
            }
        }, maskDelay);
    }

    @Override
    public String toString() {
        return super.toString() + "#placement-" + placementId;
    }
}
