package talnora;

import com.evsatec.ads.listeners.InterstitialAdListener;

/**
 * Common contract for ad sources. Results arrive through the listener given to setListener.
 */
public interface InterstitialAdApi {
    void load();
    void setListener(InterstitialAdListener listener);
    boolean isLoaded();
    void show();
}
