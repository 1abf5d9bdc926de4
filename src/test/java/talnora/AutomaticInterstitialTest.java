package talnora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;

import com.evsatec.ads.IActivity;
import com.evsatec.ads.InterstitialAd;
import com.evsatec.ads.TalnoRaSDK;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class AutomaticInterstitialTest extends HostTest {

    private static final String RECOMMEND = "{\"load_interval\": 120,"
            + " \"recommend\": {\"icon\": \"icon.png\", \"image\": \"image.png\"}}";

    private InterstitialAd start(String config) throws Exception {
        storeConfig(config);
        serveConfig(config);
        TalnoRaSDK.init(app);
        I.init(app, 1);
        return SdkStartTest.interstitialOfI();
    }

    private long nextCheckIn() {
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                - SystemClock.uptimeMillis();
    }

    @Test
    public void launcherShowsTheLoadedAd() throws Exception {
        InterstitialAd ad = start(RECOMMEND);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        await(() -> TalnoRaSDK.inited);
        await(ad::isLoaded);
        assertNull(shadowOf(app).getNextStartedActivity());

        Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(IActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(ad.isLoaded());
    }

    @Test
    public void checksLoadOnlyWithScreenOnAndAppVisibleOrOutsideEnabled() throws Exception {
        InterstitialAd ad = start(RECOMMEND);
        await(() -> TalnoRaSDK.inited);
        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);

        // The first check comes after the default start delay, with the app hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(ad.isLoading());
        assertEquals(60000, nextCheckIn());

        AppVisibility.onActivityStarted();
        shadowOf(pm).setIsScreenOn(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(ad.isLoading());
        assertEquals(60000, nextCheckIn());

        shadowOf(pm).setIsScreenOn(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(ad.isLoading());
        await(ad::isLoaded);
        assertEquals(120000, nextCheckIn());
    }

    @Test
    public void failedLoadChecksAgainInOneMinute() throws Exception {
        InterstitialAd ad = start("{\"load_interval\": 120, \"outside_enabled\": true}");
        await(() -> TalnoRaSDK.inited);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(ad.isLoading());
        assertEquals(60000, nextCheckIn());
    }

    @Test
    public void otherActivitiesLoadWithoutShowingAndTheAudienceNetworkScreenIsSkipped()
            throws Exception {
        InterstitialAd ad = start(RECOMMEND);
        await(() -> TalnoRaSDK.inited);
        Intent audienceNetwork = new Intent().setComponent(
                new ComponentName(app, "com.facebook.ads.AudienceNetworkActivity"));
        Robolectric.buildActivity(Activity.class, audienceNetwork).create();
        assertFalse(ad.isLoading());

        Robolectric.buildActivity(Activity.class).create();
        assertTrue(ad.isLoading());
        await(ad::isLoaded);
        Robolectric.buildActivity(Activity.class).create();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ad.isLoaded());
    }
}
