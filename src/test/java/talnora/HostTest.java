package talnora;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evsatec.ads.IActivity;
import com.evsatec.ads.InterstitialAd;
import com.evsatec.ads.TalnoRaSDK;
import com.evsatec.ads.listeners.InterstitialAdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import talnora.stubs.ConfigServer;

/**
 * What a host app does before the library runs, for the tests and the example: its manifest
 * entries (the config URL meta-data and the launcher activity), registered as Robolectric reads
 * no plain-text manifest. Each test starts as a new process of a host whose config server
 * replacement serves a folder of the test's own, with the placeholder images of stubs/www.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

    public static class LauncherActivity extends Activity {
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected Application app;
    protected ConfigServer server;
    protected final List<String> events = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        reset();
        app = RuntimeEnvironment.getApplication();
        Path root = folder.getRoot().toPath();
        for (String image : new String[] {"icon.png", "image.png"}) {
            Files.copy(Paths.get("stubs/www", image), root.resolve(image));
        }
        server = new ConfigServer(0, root);
        register(app, server.url("config.json"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The document that the config server answers with.
     */
    protected void serveConfig(String json) throws Exception {
        Files.write(folder.getRoot().toPath().resolve("config.json"), json.getBytes("UTF-8"));
    }

    /**
     * The document that an earlier start stored, in use from this start on.
     */
    protected void storeConfig(String json) {
        app.getSharedPreferences("talnora_config", 0).edit().putString("config", json).commit();
    }

    /**
     * A host's interstitial of slot 1 in a new process under the config that an earlier start
     * stored; its listener notes the events.
     */
    protected InterstitialAd newAd(String config) throws Exception {
        reset();
        storeConfig(config);
        InterstitialAd ad = new InterstitialAd(app, 1);
        ad.setListener(new InterstitialAdListener() {

            @Override
            public void onReceive() {
                events.add("receive");
            }

            @Override
            public void onNoAs(int errorCode) {
                events.add("noAs");
            }

            @Override
            public void onExposure() {
                events.add("exposure");
            }

            @Override
            public void onClosed() {
                events.add("closed");
            }

            @Override
            public void onClicked() {
                events.add("clicked");
            }
        });
        return ad;
    }

    /**
     * Registers the host's manifest entries: the meta-data talnora.config_url and the launcher.
     */
    public static void register(Application app, String configUrl) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        Bundle metaData = new Bundle();
        metaData.putString("talnora.config_url", configUrl);
        pm.getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        ComponentName launcher = new ComponentName(app, LauncherActivity.class);
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    /**
     * Runs the main looper, without moving its clock, until the condition holds; fetches take
     * real time on their own threads.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("Timed out");
    }

    /**
     * The library keeps its state in statics, once a process: a new test is a new process.
     */
    static void reset() throws Exception {
        for (Class<?> c : new Class<?>[] {TalnoRaSDK.class, I.class, RemoteConfig.class,
                SessionStore.class, AdPreferences.class, AppVisibility.class, AppDeviceInfo.class,
                IActivity.class}) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() != Handler.class) {
                    f.setAccessible(true);
                    f.set(null, f.getType() == boolean.class ? (Object) false
                            : f.getType() == int.class ? (Object) 0
                            : f.getType() == long.class ? (Object) 0L : null);
                }
            }
        }
    }
}
