package talnora;

import android.content.Context;

/**
 * The Audience Network placement that the config gives a slot; empty when none.
 */
public class PlacementIdResolver {

    public static String resolve(Context context, int slot) {
        return RemoteConfig.getInstance(context).getSlot(slot).optString("fb");
    }
}
