/*
 * Checks the full-screen native ad that a gray or recommend interstitial opens. It covers the
 * IActivity that show starts, the NativeAdView filled from the creative, when taps open the link,
 * which views take clicks under cs, and how a shown recommend ad is held back. The screen is built
 * from the Intent that show started. Taps go through the view tree as real down and up events, so
 * the mask delay and the click wiring are exercised.
 */
package talnora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsatec.ads.IActivity;
import com.evsatec.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

public class NativeAdScreenTest extends HostTest {

    /**
     * A full creative with every text field, both images, a market link and an interval of 3600,
     * which the recommend test treats as seconds.
     */
    private static final String CREATIVE = "{\"title\": \"Weather\", \"desc\": \"Hour by hour\","
            + " \"cta\": \"Open\", \"icon\": \"icon.png\", \"image\": \"image.png\","
            + " \"url\": \"market://details?id=com.example.weather\", \"interval\": 3600}";

    private InterstitialAd loadAd(String config) throws Exception {
        InterstitialAd ad = newAd(config);
        ad.load();
        // Any first event ends the wait, and the assert then requires it to be receive alone, so a
        // failed load stops the test here.
        await(() -> !events.isEmpty());
        assertEquals(List.of("receive"), events);
        return ad;
    }

    /**
     * Taps the target's centre in coordinates relative to root, because dispatchTouchEvent on root
     * takes root-local positions.
     */
    private static void tap(View root, View target) {
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationInWindow(at);
        root.getLocationInWindow(origin);
        // For example, a target at x 100 in the window, a root at 20 and a width of 60 give 100 -
        // 20 + 30 = 110.
        float x = at[0] - origin[0] + target.getWidth() / 2f;
        float y = at[1] - origin[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // View posts its click handling on ACTION_UP, so idling the main looper runs it before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grayAdScreenShowsTheCreativeMasksTapsThenOpensTheLink() throws Exception {
        // With gray_percent 100, gray is the only source, and mask_delay 1000 is expected to hold
        // taps back for 1000 ms.
        InterstitialAd ad = loadAd("{\"mask_delay\": 1000, \"slots\": {\"1\": {\"gray\": \"g1\","
                + " \"gray_percent\": 100}}, \"ads\": {\"g1\": " + CREATIVE + "}}");
        ad.show();
        Intent screen = shadowOf(app).getNextStartedActivity();
        // Building the activity from the started Intent gives it the extras show passed, so it
        // renders this creative.
        IActivity activity = Robolectric.buildActivity(IActivity.class, screen).setup().get();
        NativeAdView view = (NativeAdView) ((ViewGroup) activity.findViewById(android.R.id.content))
                .getChildAt(0);
        assertEquals("Weather", view.getTitleView().getText().toString());
        assertEquals("Hour by hour", view.getDescView().getText().toString());
        assertEquals("Open", ((TextView) view.getCallToActionView()).getText().toString());
        assertNotNull(view.getImageView().getDrawable());
        assertNotNull(view.getIconView().getDrawable());
        ViewGroup container = view.getContainer();
        // The last child of the container is expected to be an AD label added after the creative
        // views.
        assertEquals("AD", ((TextView) container.getChildAt(container.getChildCount() - 1)).getText());

        tap(view, view.getCallToActionView());
        // This first tap falls inside the mask delay, so nothing starts.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Advancing main-looper time by exactly mask_delay lifts the mask.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        tap(view, view.getCallToActionView());
        // The link is started from the activity, not the application, so it is read from the
        // activity's shadow.
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("market://details?id=com.example.weather", link.getDataString());
        assertEquals(List.of("receive", "clicked"), events);

        // The view's last child acts as the close control, and clicking it finishes the screen.
        view.getChildAt(view.getChildCount() - 1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void csSelectsTheClickableArea() throws Exception {
        // Rows are cs 0 to 3. A 0 makes only the call to action clickable, 1 makes all five
        // creative views clickable, 2 makes only the container clickable, and 3 makes none
        // clickable.
        boolean[][] expected = {
                // image, icon, title, desc, call to action, container
                {false, false, false, false, true, false},
                {true, true, true, true, true, false},
                {false, false, false, false, false, true},
                {false, false, false, false, false, false}};
        for (int cs = 0; cs < 4; cs++) {
            // Each round starts over, so bindAdView sees the cs just stored for it.
            reset();
            storeConfig("{\"cs\": " + cs + "}");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            NativeAdView view = new NativeAdView(activity);
            // Binding directly on a plain Activity checks the click wiring without loading or
            // showing an ad.
            GrayInterstitialAd.bindAdView(activity, new AdScreenArgs(new MobulaAd(app, "g1")), view, 0);
            View[] views = {view.getImageView(), view.getIconView(), view.getTitleView(),
                    view.getDescView(), view.getCallToActionView(), view.getContainer()};
            for (int i = 0; i < views.length; i++) {
                // The message names cs and the view index, so a failure points at the exact cell
                // of the table.
                assertEquals("cs " + cs + " view " + i, expected[cs][i], views[i].hasOnClickListeners());
            }
        }
    }

    @Test
    public void shownRecommendAdIsHeldBackForItsInterval() throws Exception {
        InterstitialAd ad = loadAd("{\"recommend\": " + CREATIVE + "}");
        // Before any show, the recommend gate is open.
        assertTrue(RecommendGate.isRecommendEnabled(app));
        ad.show();
        assertEquals(IActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The show records a time that closes the gate.
        assertFalse(RecommendGate.isRecommendEnabled(app));

        // Backdating last_shown by exactly 3600 s, the creative's interval, reopens the gate, so
        // an age equal to the interval is enough. commit writes synchronously, so the next check
        // sees it.
        app.getSharedPreferences("talnora_recommend", 0).edit()
                .putLong("last_shown", System.currentTimeMillis() - 3600 * 1000L).commit();
        assertTrue(RecommendGate.isRecommendEnabled(app));
    }
}
