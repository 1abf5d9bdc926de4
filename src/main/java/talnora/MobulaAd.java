package talnora;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsatec.ads.AdError;
import com.evsatec.ads.listeners.NativeAdListener;

import org.json.JSONObject;

import java.util.List;

/**
 * A native ad whose creative (title, description, call to action, link, icon and image) comes
 * from the config in use. load fetches the two images off the main thread and reports on it.
 */
public class MobulaAd {

    private static final String TAG = "MobulaAd";

    private final Context context;
    private final String placementId;
    private NativeAdListener listener;
    private boolean loading;
    private String title;
    private String shortDesc;
    private String callToAction;
    private String url;
    private Bitmap icon;
    private Bitmap image;

    public MobulaAd(Context context, String placementId) {
        this.context = context.getApplicationContext();
        this.placementId = placementId;
    }

    JSONObject getCreative(RemoteConfig config) {
        return config.getAd(placementId);
    }

    public void setMobulaAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public boolean isAdLoading() {
        return loading;
    }

    public void load() {
        final RemoteConfig config = RemoteConfig.getInstance(context);
        final JSONObject creative = getCreative(config);
        if (creative == null) {
            report(null, null, new AdError(1, "No ad for " + placementId));
            return;
        }
        title = creative.optString("title");
        shortDesc = creative.optString("desc");
        callToAction = creative.optString("cta");
        url = creative.optString("url");
        loading = true;
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    report(fetchBitmap(config, creative.optString("icon")),
                            fetchBitmap(config, creative.optString("image")), null);
                } catch (Exception e) {
                    AdLogger.warn(TAG, "Image fetch failed: " + e);
                    report(null, null, new AdError(2, "Image not fetched: " + e.getMessage()));
                }
            }
        }).start();
    }

    private static Bitmap fetchBitmap(RemoteConfig config, String address) throws Exception {
        byte[] data = RemoteConfig.download(config.resolve(address));
        Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (b == null) {
            throw new Exception("Not an image: " + address);
        }
        return b;
    }

    /**
     * Reports on the main thread, after load has returned.
     */
    private void report(final Bitmap icon, final Bitmap image, final AdError error) {
        AdsBootstrap.mainHandler.post(new Runnable() {

            @Override
            public void run() {
                loading = false;
                if (error != null) {
                    listener.onError(error);
                } else {
                    MobulaAd.this.icon = icon;
                    MobulaAd.this.image = image;
                    listener.onAdLoaded();
                }
            }
        });
    }

    public String getTitle() {
        return title;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void displayImage(ImageView view) {
        view.setImageBitmap(image);
    }

    public void displayIcon(ImageView view) {
        view.setImageBitmap(icon);
    }

    /**
     * Adds a small ad mark to the group.
     */
    public void addAdChoicesView(ViewGroup group) {
        TextView mark = new TextView(group.getContext());
        mark.setText("AD");
        mark.setTextSize(10);
        mark.setTextColor(0xFFFFFFFF);
        mark.setBackgroundColor(0xFF616161);
        group.addView(mark);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            AdLogger.info(TAG, "Open " + url);
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            listener.onClick();
        }
    };

    public void registerViewForInteraction(View view) {
        view.setOnClickListener(clickListener);
    }

    public void registerViewForInteraction(View container, List<View> views) {
        for (View v : views) {
            v.setOnClickListener(clickListener);
        }
    }
}
