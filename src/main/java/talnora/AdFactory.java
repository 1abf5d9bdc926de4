package talnora;

import android.content.Context;

public class AdFactory {

    /**
     * The native ad for a gray placement id.
     */
    public static MobulaAd create(Context context, String placementId) {
        return new MobulaAd(context, placementId);
    }
}
