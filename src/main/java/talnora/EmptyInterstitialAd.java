package talnora;

import android.content.Context;
import android.os.Handler;

import com.evsatec.ads.listeners.InterstitialAdListener;

/**
 * Source that never fills: every load reports onNoAs(0), and show does nothing.
 */
public class EmptyInterstitialAd implements InterstitialAdApi {

    private static Handler mainHandler = AdsBootstrap.mainHandler;

    private InterstitialAdListener listener;

    @Override
    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void load() {
        // Captures the listener before posting, so the failure arrives after load returns, even
        // when load is called on the main thread.
        final InterstitialAdListener listener = this.listener;
        if (listener != null) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    listener.onNoAs(0);
                }
            });
        }
    }

    @Override
    public void show() {
    }

    public EmptyInterstitialAd(Context context, int slot) {
    }

    @Override
    public boolean isLoaded() {
        return false;
    }
}
