package talnora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.evsatec.ads.InterstitialAd;
import com.evsatec.ads.TalnoRaSDK;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;

public class SdkStartTest extends HostTest {

    static InterstitialAd interstitialOfI() throws Exception {
        Field instance = I.class.getDeclaredField("instance");
        Field ad = I.class.getDeclaredField("interstitialAd");
        instance.setAccessible(true);
        ad.setAccessible(true);
        return (InterstitialAd) ad.get(instance.get(null));
    }

    @Test
    public void initFetchesConfigAndStartsChecksAfterTheStartDelay() throws Exception {
        // The same start_delay is stored and served, so the 10 s delay holds whichever document is
        // in use when the timer is set.
        storeConfig("{\"start_delay\": 10}");
        serveConfig("{\"start_delay\": 10, \"outside_enabled\": true,"
                + " \"recommend\": {\"icon\": \"icon.png\", \"image\": \"image.png\"}}");

        TalnoRaSDK.init(app);
        I.init(app, 1);
        assertNotNull(SessionStore.getInstance(app).getId());
        // inited becomes true only once the fetch completes, so the test waits for it before
        // checking the applied config.
        await(() -> TalnoRaSDK.inited);
        assertTrue(RemoteConfig.getInstance(app).isOutsideEnabled());

        InterstitialAd ad = interstitialOfI();
        // 9999 ms is one short of the 10 s start_delay, so the ad is still idle; the next 1 ms
        // reaches 10000 and starts the load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9999));
        assertFalse(ad.isLoading());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(ad.isLoading());
        await(ad::isLoaded);
    }

    @Test
    public void failedFetchRetriesAfterTwoToTheNSecondsThenStartsAnyway() throws Exception {
        TalnoRaSDK.init(app);
        for (int n = 1; n < 8; n++) {
            // Waits until the retry is scheduled, which is when the next main-looper task lies in
            // the future.
            await(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                    > SystemClock.uptimeMillis());
            assertFalse(TalnoRaSDK.inited);
            long delay = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                    - SystemClock.uptimeMillis();
            // Retry n waits 1000 << n ms, that is 2 s at n 1 and 128 s at n 7, or 2^n seconds.
            assertEquals(1000L << n, delay);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
        }
        // After the seventh retry delay, startup goes ahead without a config and inited turns
        // true.
        await(() -> TalnoRaSDK.inited);
    }
}
