package talnora;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The remote config: one JSON document fetched from the URL in the host's manifest meta-data
 * talnora.config_url and stored for later starts. The stored document is put in use by
 * onConfigApplied; until a document is stored, every value has its default.
 */
public class RemoteConfig {

    public interface ConfigCallback {
        void onLoaded();
        void onFailed();
        void onFinished();
    }

    private static final String TAG = "RemoteConfig";
    private static final String KEY = "config";
    private static RemoteConfig instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final String startDocument;
    private JSONObject config;
    private boolean changed;

    private RemoteConfig(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("talnora_config", Context.MODE_PRIVATE);
        startDocument = prefs.getString(KEY, null);
        config = parse(startDocument);
    }

    public static synchronized RemoteConfig getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteConfig(context.getApplicationContext());
        }
        return instance;
    }

    private static JSONObject parse(String document) {
        try {
            return new JSONObject(document);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private URL getConfigUrl() throws Exception {
        return new URL(context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("talnora.config_url"));
    }

    /**
     * Fetches the document off the main thread and answers on the main thread: onLoaded for a
     * document other than the stored one (it is stored), onFinished for the stored one, onFailed
     * on no answer, an HTTP error or a body that is no JSON object.
     */
    public void fetch(final ConfigCallback callback) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String body = null;
                try {
                    body = new String(download(getConfigUrl()), StandardCharsets.UTF_8);
                    new JSONObject(body);
                } catch (Exception e) {
                    AdLogger.warn(TAG, "Fetch failed: " + e);
                    body = null;
                }
                final String document = body;
                AdsBootstrap.mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (document == null) {
                            callback.onFailed();
                        } else if (document.equals(prefs.getString(KEY, null))) {
                            AdLogger.info(TAG, "Config unchanged");
                            callback.onFinished();
                        } else {
                            AdLogger.info(TAG, "Config loaded: " + document);
                            prefs.edit().putString(KEY, document).apply();
                            callback.onLoaded();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The body of a GET on url; an HTTP error status throws.
     */
    static byte[] download(URL url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        try {
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + c.getResponseCode() + " for " + url);
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            c.disconnect();
        }
    }

    /**
     * Puts the stored document in use.
     */
    public void onConfigApplied() {
        String document = prefs.getString(KEY, null);
        config = parse(document);
        if (document != null && !document.equals(startDocument)) {
            changed = true;
        }
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * An address relative to the config's URL, as the ads' images are given.
     */
    URL resolve(String address) throws Exception {
        return new URL(getConfigUrl(), address);
    }

    /**
     * In milliseconds, as I.start takes it; configured in seconds.
     */
    public long getStartDelay() {
        return config.optLong("start_delay", 30) * 1000L;
    }

    /**
     * In seconds.
     */
    public long getLoadInterval() {
        return config.optLong("load_interval", 300);
    }

    public boolean isOutsideEnabled() {
        return config.optBoolean("outside_enabled", false);
    }

    int getCs() {
        return config.optInt("cs", 1);
    }

    /**
     * In milliseconds.
     */
    public int getMaskDelay() {
        return config.optInt("mask_delay", 1500);
    }

    /**
     * The slot's entry; empty when the config has none.
     */
    JSONObject getSlot(int slot) {
        JSONObject slots = config.optJSONObject("slots");
        JSONObject entry = slots == null ? null : slots.optJSONObject(String.valueOf(slot));
        return entry == null ? new JSONObject() : entry;
    }

    /**
     * The recommend ad's creative, or null.
     */
    JSONObject getRecommend() {
        return config.optJSONObject("recommend");
    }

    /**
     * The creative of a gray placement id, or null.
     */
    JSONObject getAd(String placementId) {
        JSONObject ads = config.optJSONObject("ads");
        return ads == null ? null : ads.optJSONObject(placementId);
    }
}
