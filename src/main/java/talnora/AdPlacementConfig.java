package talnora;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The config's entry for one slot. The gray placement gets gray_percent of this slot's shows, as
 * counted by recordShown and kept across starts.
 */
public class AdPlacementConfig {

    private final Context context;
    private final int slot;
    private final SharedPreferences prefs;
    private JSONObject entry = new JSONObject();

    public AdPlacementConfig(Context context, int slot) {
        this.context = context.getApplicationContext();
        this.slot = slot;
        prefs = this.context.getSharedPreferences("talnora_shows", Context.MODE_PRIVATE);
    }

    public void init() {
        entry = RemoteConfig.getInstance(context).getSlot(slot);
    }

    public String getGrayPlacementId() {
        return entry.optString("gray");
    }

    public boolean isSdkEnabled() {
        return entry.optBoolean("sdk");
    }

    /**
     * True when one more gray show keeps the gray share of this slot's shows within the percent.
     */
    public boolean shouldUseGray() {
        long shown = prefs.getLong("shown_" + slot, 0);
        long gray = prefs.getLong("gray_" + slot, 0);
        return gray * 100 < entry.optInt("gray_percent") * (shown + 1);
    }

    public void recordShown(boolean gray) {
        SharedPreferences.Editor e = prefs.edit();
        e.putLong("shown_" + slot, prefs.getLong("shown_" + slot, 0) + 1);
        if (gray) {
            e.putLong("gray_" + slot, prefs.getLong("gray_" + slot, 0) + 1);
        }
        e.apply();
    }
}
