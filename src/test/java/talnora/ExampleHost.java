package talnora;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.evsatec.ads.IActivity;
import com.evsatec.ads.TalnoRaSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Paths;

import talnora.stubs.ConfigServer;

/**
 * The example host app, under Robolectric: mvn test -Dtest=ExampleHost
 * The library's logs go to standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ConfigServer server = new ConfigServer(0, Paths.get("stubs/www"));
        Application app = RuntimeEnvironment.getApplication();
        HostTest.register(app, server.url("config.json"));

        // The host's Application.onCreate
        TalnoRaSDK.init(app);
        I.init(app, 1);

        Robolectric.buildActivity(HostTest.LauncherActivity.class).setup();
        HostTest.await(() -> TalnoRaSDK.inited);
        HostTest.await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith("onLoaded")));

        Robolectric.buildActivity(HostTest.LauncherActivity.class).setup();
        Intent screen = shadowOf(app).getNextStartedActivity();
        IActivity ad = Robolectric.buildActivity(IActivity.class, screen).setup().get();
        NativeAdView view = (NativeAdView) ((ViewGroup) ad.findViewById(android.R.id.content))
                .getChildAt(0);
        System.out.println("Ad screen shows: " + view.getTitleView().getText());
        server.stop();
    }
}
