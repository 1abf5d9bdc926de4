package talnora;

import android.content.Context;

/**
 * The configured clickable area of the ad screen; see GrayInterstitialAd.bindAdView.
 */
public class CS {

    public static int getCS(Context context) {
        return RemoteConfig.getInstance(context).getCs();
    }
}
