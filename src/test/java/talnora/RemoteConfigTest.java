/*
 * Exercises RemoteConfig.fetch against a served document and against failures. It checks which of
 * onLoaded, onFailed and onFinished is reported, and that new values take effect only after
 * onConfigApplied. The fetch helper records callback names in answers and waits until one more has
 * arrived.
 */
package talnora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class RemoteConfigTest extends HostTest {

    /**
     * Callback names in arrival order are kept across the fetches of one test, so later checks
     * index into this list.
     */
    private final List<String> answers = new ArrayList<>();

    private void fetch() throws Exception {
        // The size before this fetch lets the wait end on this fetch's own callback even when
        // earlier ones are already listed.
        int before = answers.size();
        RemoteConfig.getInstance(app).fetch(new RemoteConfig.ConfigCallback() {

            @Override
            public void onLoaded() {
                answers.add("loaded");
            }

            @Override
            public void onFailed() {
                answers.add("failed");
            }

            @Override
            public void onFinished() {
                answers.add("finished");
            }
        });
        await(() -> answers.size() > before);
    }

    @Test
    public void newDocumentIsStoredAndPutInUse() throws Exception {
        storeConfig("{\"load_interval\": 60}");
        serveConfig("{\"load_interval\": 90, \"start_delay\": 5, \"outside_enabled\": true}");
        RemoteConfig config = RemoteConfig.getInstance(app);
        // The stored document is in use before any fetch.
        assertEquals(60, config.getLoadInterval());

        fetch();
        assertEquals("loaded", answers.get(0));
        // A loaded document does not take effect yet; onConfigApplied swaps it in.
        assertEquals(60, config.getLoadInterval());
        config.onConfigApplied();
        assertEquals(90, config.getLoadInterval());
        // start_delay is given in seconds and read back in milliseconds, so 5 becomes 5000.
        assertEquals(5000, config.getStartDelay());
        assertTrue(config.isOutsideEnabled());
        assertTrue(config.isChanged());

        // The next start begins with the stored document, and the server answers with it again.
        reset();
        config = RemoteConfig.getInstance(app);
        assertEquals(90, config.getLoadInterval());
        fetch();
        // The server answers with the document already stored, so fetch reports finished instead
        // of loaded, and nothing counts as changed.
        assertEquals("finished", answers.get(1));
        config.onConfigApplied();
        assertFalse(config.isChanged());
    }

    @Test
    public void noDocumentFailsAndKeepsDefaults() throws Exception {
        fetch();
        // The first fetch ran before anything was served. A JSON array is not an object document,
        // so it fails as well.
        serveConfig("[1, 2]");
        fetch();
        register(app, server.url("image.png"));
        // image.png is not a JSON document, so this third fetch fails too.
        fetch();
        assertEquals(List.of("failed", "failed", "failed"), answers);

        RemoteConfig config = RemoteConfig.getInstance(app);
        config.onConfigApplied();
        // The defaults after three failures are a 30000 ms start delay, a load interval of 300,
        // and outside turned off.
        assertEquals(30000, config.getStartDelay());
        assertEquals(300, config.getLoadInterval());
        assertFalse(config.isOutsideEnabled());
        assertFalse(config.isChanged());
    }
}
