/*
 * Drives InterstitialAd through load and show under different slot configs, and checks which
 * source each load ends on, the callback events it raises, and the show counters kept in shared
 * preferences. Each test builds an ad from a config string and then calls the private load helper.
 * That helper waits for a receive or noAs event and reads the private currentAd field by
 * reflection to name the chosen source class.
 */
package talnora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evsatec.ads.InterstitialAd;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

public class InterstitialAdTest extends HostTest {

    /**
     * Minimal creative with a title, icon and image, used both as the recommend entry and as a
     * gray placement's entry under ads.
     */
    private static final String CREATIVE = "{\"title\": \"T\", \"icon\": \"icon.png\", \"image\": \"image.png\"}";

    /**
     * Loads until the caller hears of it; the simple name of the source it ended on.
     */
    private String load(InterstitialAd ad) throws Exception {
        // Clearing first means the wait below ends only on an event from this load, not on one
        // left from an earlier call.
        events.clear();
        ad.load();
        // Either event ends the load: receive when a source filled, noAs when none did.
        await(() -> events.contains("receive") || events.contains("noAs"));
        // currentAd is private, so reflection is the only way to see which source class the load
        // settled on.
        Field current = InterstitialAd.class.getDeclaredField("currentAd");
        current.setAccessible(true);
        return current.get(ad).getClass().getSimpleName();
    }

    @Test
    public void audienceNetworkAdLoadsShowsAndRecordsTheShow() throws Exception {
        InterstitialAd ad = newAd("{\"slots\": {\"1\": {\"fb\": \"111_222\", \"sdk\": true}}}");
        assertEquals("FacebookInterstitialAd", load(ad));
        assertEquals(List.of("receive"), events);
        assertFalse(ad.isLoading());
        assertTrue(ad.isLoaded());

        long before = System.currentTimeMillis();
        // The stored values are checked right after show returns, with no wait, so show has
        // written them by then.
        ad.show();
        assertTrue(app.getSharedPreferences("talnora_ads", 0).getLong("last_shown_time", 0) >= before);
        // This is the per-slot show counter keyed by slot id, which is 1 after the single show in
        // slot 1.
        assertEquals(1, app.getSharedPreferences("talnora_shows", 0).getLong("shown_1", 0));
        // Dismissed, it tells the caller and loads the next one.
        await(() -> events.size() == 4);
        assertEquals(List.of("receive", "exposure", "closed", "receive"), events);
    }

    @Test
    public void eachLoadPicksOneSourceByTheConfig() throws Exception {
        String gray = "\"gray\": \"g1\", \"gray_percent\": 50";
        String ads = ", \"ads\": {\"g1\": " + CREATIVE + "}";
        // The recommend creative is chosen here even though the slot also has a gray placement and
        // an SDK placement.
        assertEquals("RecommendInterstitialAd", load(newAd("{\"recommend\": " + CREATIVE
                + ", \"slots\": {\"1\": {" + gray + ", \"sdk\": true, \"fb\": \"1_2\"}}" + ads + "}")));
        // Without sdk true the fb placement is not tried, and with no other source the load ends
        // empty.
        assertEquals("EmptyInterstitialAd", load(newAd("{\"slots\": {\"1\": {\"fb\": \"1_2\"}}}")));
        assertEquals(List.of("noAs"), events);

        // The gray placement gets its share, in percent, of the slot's shows.
        InterstitialAd ad = newAd("{\"slots\": {\"1\": {" + gray + ", \"sdk\": true, \"fb\": \"1_2\"}}"
                + ads + "}");
        // The sequence follows the share rule. With 0 shows, gray goes first. After that, 1 of 1
        // shows is gray, which is above 50 percent, so Facebook goes next. Then 1 of 2 is 50
        // percent, not above it, so gray goes again.
        assertEquals("GrayInterstitialAd", load(ad));
        ad.show();
        assertEquals("FacebookInterstitialAd", load(ad));
        ad.show();
        // The last load cleared events, so four means receive, the show's exposure and closed,
        // then the reload's receive. Waiting for them keeps that reload from landing inside the
        // next load call.
        await(() -> events.size() == 4);
        assertEquals("GrayInterstitialAd", load(ad));
        // gray_1 counts only the one gray show, because the second gray load has not been shown.
        assertEquals(1, app.getSharedPreferences("talnora_shows", 0).getLong("gray_1", 0));
    }

    @Test
    public void failedGrayLoadFallsBackOnce() throws Exception {
        String slot = "{\"slots\": {\"1\": {\"gray\": \"g1\", \"gray_percent\": 100, \"fb\": \"1_2\"";
        // The gray creative points at missing.png, so its load fails and the slot falls back to
        // its fb placement.
        String broken = "\"ads\": {\"g1\": {\"icon\": \"icon.png\", \"image\": \"missing.png\"}}";
        InterstitialAd ad = newAd(slot + ", \"sdk\": true}}, " + broken + "}");
        assertEquals("FacebookInterstitialAd", load(ad));
        // Only one receive is seen, so the failed gray attempt raises no event of its own.
        assertEquals(List.of("receive"), events);

        // No creative for the gray id, no SDK: the empty ad ends the load.
        ad = newAd(slot + "}}}");
        assertEquals("EmptyInterstitialAd", load(ad));
        assertEquals(List.of("noAs"), events);
        // The empty ad ends the load rather than leaving it pending.
        assertFalse(ad.isLoading());
    }
}
