package talnora;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the ads keep across starts.
 */
public class AdPreferences {

    private static AdPreferences instance;
    private final SharedPreferences prefs;

    private AdPreferences(Context context) {
        prefs = context.getSharedPreferences("talnora_ads", Context.MODE_PRIVATE);
    }

    public static synchronized AdPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AdPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public void setLastShownTime(long time) {
        prefs.edit().putLong("last_shown_time", time).apply();
    }
}
