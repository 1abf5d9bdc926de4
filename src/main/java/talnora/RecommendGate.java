package talnora;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Allows the recommend ad when the config has one and its interval, in seconds, has passed since
 * it was last shown.
 */
public class RecommendGate {

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("talnora_recommend", Context.MODE_PRIVATE);
    }

    public static boolean isRecommendEnabled(Context context) {
        JSONObject recommend = RemoteConfig.getInstance(context).getRecommend();
        if (recommend == null) {
            return false;
        }
        long last = prefs(context).getLong("last_shown", 0);
        return System.currentTimeMillis() - last >= recommend.optLong("interval") * 1000L;
    }

    public static void markShown(Context context) {
        prefs(context).edit().putLong("last_shown", System.currentTimeMillis()).apply();
    }
}
