package talnora;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.evsatec.ads.InterstitialAd;
import com.evsatec.ads.TalnoRaSDK;
import com.evsatec.ads.listeners.InterstitialAdListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that loads the interstitial on a timer and shows it when a listed activity is created.
 * Message what 1 is the only scheduled check.
 */
public class I {

    private Context context;

    private static I instance;
    private InterstitialAd interstitialAd;
    private ScheduleHandler scheduleHandler;

    private static List<String> classNames;

    /**
     * Returns the lines read before any error. A missing asset yields an empty list.
     */
    private static List<String> readAssetLines(Context context, String fileName) {
        List<String> lines = new ArrayList<>();
        try (InputStream is = context.getAssets().open(fileName);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            for (;;) {
                String line = reader.readLine();
                if (line == null)
                    break;
                lines.add(line);
                AdLogger.info("I", "Read line: " + line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lines;
    }

    /**
     * If i.cfg is absent or empty, only the launcher activity counts as listed.
     */
    private static void loadClassList(Context context) {
        classNames = new ArrayList<>();
        classNames.addAll(readAssetLines(context, "i.cfg"));
        if (classNames.isEmpty()) {
            PackageManager pm = context.getPackageManager();
            classNames.add(pm.getLaunchIntentForPackage(context.getPackageName())
                    .getComponent().getClassName());
        }
    }

    private I(final Context context, int slot) {
        this.context = context;
        scheduleHandler = new ScheduleHandler(this, context);
        interstitialAd = new InterstitialAd(context, slot);
        interstitialAd.setListener(new InterstitialAdListener() {

            @Override
            public void onReceive() {
            }

            @Override
            public void onNoAs(int errorCode) {
                // A failed load moves the next check to one minute from now.
                rescheduleCheck(60 * 1000);
            }

            @Override
            public void onExposure() {
            }

            @Override
            public void onClosed() {
            }

            @Override
            public void onClicked() {
            }
        });
    }

    public static void init(Context context, int slot) {
        instance = new I(context, slot);
        AdLogger.debug("I", "Init I");
    }

    /**
     * The interval is in seconds, so 300 gives 300000 ms. Removing the pending message first keeps
     * at most one check queued.
     */
    private void scheduleCheck() {
        long delay = RemoteConfig.getInstance(context).getLoadInterval() * 1000L;
        AdLogger.debug("I", "schedule " + delay);
        scheduleHandler.removeMessages(1);
        scheduleHandler.sendEmptyMessageDelayed(1, delay);
    }

    private void rescheduleCheck(long delay) {
        AdLogger.debug("I", "reschedule " + delay);
        scheduleHandler.removeMessages(1);
        scheduleHandler.sendEmptyMessageDelayed(1, delay);
    }

    private void scheduleCheckAfter(long delay) {
        AdLogger.debug("I", "schedule " + delay);
        scheduleHandler.removeMessages(1);
        scheduleHandler.sendEmptyMessageDelayed(1, delay);
    }

    /**
     * Starts a load only when none is running or loaded, and restarts the check timer.
     */
    public static void load() {
        AdLogger.debug("I", "load");
        if (isReady()) {
            if (instance.interstitialAd.isLoading()) {
                AdLogger.debug("I", "Already loading");
            } else if (instance.interstitialAd.isLoaded()) {
                AdLogger.debug("I", "Already loaded");
            } else {
                AdLogger.debug("I", "Load I");
                instance.interstitialAd.load();
                instance.scheduleCheck();
            }
        }
    }

    private static boolean isReady() {
        if (instance == null) {
            AdLogger.warn("I", "Not inited");
        } else if (!TalnoRaSDK.inited) {
            AdLogger.debug("I", "JH not ready yet, wait");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Shows the ad if it is loaded, otherwise starts loading it.
     * Returns false when not ready or already loading.
     */
    public static boolean loadOrShow() {
        // shown is also true when a load was started instead of a show.
        boolean shown = false;
        AdLogger.debug("I", "load or show");
        if (isReady()) {
            if (instance.interstitialAd.isLoading()) {
                AdLogger.debug("I", "Already loading");
            } else {
                shown = true;
                if (instance.interstitialAd.isLoaded()) {
                    AdLogger.debug("I", "Show I");
                    instance.interstitialAd.show();
                } else {
                    AdLogger.debug("I", "Load I");
                    instance.interstitialAd.load();
                    instance.scheduleCheck();
                }
            }
        }
        return shown;
    }

    private static boolean isListedClass(String fullName) {
        for (String name : classNames) {
            if (name.equals(fullName)) {
                return true;
            }
        }
        return false;
    }

    public static void onActivityCreated(Activity activity, Bundle icicle) {
        // The class list is read lazily, once, on the first activity created.
        if (classNames == null) {
            loadClassList(activity);
        }
        Intent intent = activity.getIntent();
        if (intent.getComponent() != null) {
            String fullName = intent.getComponent().getClassName();
            // The Audience Network's own screen is skipped, so showing an ad does not trigger
            // another load or show.
            if (!"com.facebook.ads.AudienceNetworkActivity".equals(fullName)) {
                if (isListedClass(fullName)) {
                    loadOrShow();
                } else {
                    load();
                }
            }
        }
    }

    /**
     * Starts the periodic load check after the given delay.
     */
    public static void start(long delay) {
        AdLogger.debug("I", "load delay " + delay);
        if (instance == null) {
            AdLogger.warn("I", "Not inited");
        } else {
            instance.scheduleCheckAfter(delay);
        }
    }

    static class ScheduleHandler extends Handler {
        private final WeakReference<I> owner;
        private Context context;

        ScheduleHandler(I owner, Context context) {
            this.owner = new WeakReference<I>(owner);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                I owner = this.owner.get();
                if (owner != null) {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    boolean screenOn = pm.isScreenOn();
                    boolean outsideEnabled = RemoteConfig.getInstance(context).isOutsideEnabled();
                    boolean appVis = AppVisibility.isAppVisible();
                    AdLogger.debug("I", "screenOn=" + screenOn + " oe=" + outsideEnabled
                            + " appVis=" + appVis);
                    // Skips the check when the screen is off, or when the app is hidden and
                    // outside loading is disabled, then retries in one minute.
                    if (!screenOn || (!outsideEnabled && !appVis)) {
                        AdLogger.debug("I", "Not load");
                        owner.rescheduleCheck(60 * 1000);
                    } else {
                        if (!owner.interstitialAd.isLoaded()) {
                            owner.interstitialAd.load();
                        }
                        // The next periodic check is queued whether or not a load was started.
                        owner.scheduleCheck();
                    }
                }
            } else {
                super.handleMessage(msg);
            }
        }
    }

}
