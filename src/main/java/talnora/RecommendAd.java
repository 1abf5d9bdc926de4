package talnora;

import android.content.Context;

import org.json.JSONObject;

/**
 * The native ad for the config's recommend ad.
 */
public class RecommendAd extends MobulaAd {

    public RecommendAd(Context context) {
        super(context, "recommend");
    }

    @Override
    JSONObject getCreative(RemoteConfig config) {
        return config.getRecommend();
    }
}
