package talnora;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.junit.Test;

import java.util.Locale;

public class AppDeviceInfoTest extends HostTest {

    @Test
    public void readsPackageTimesInSecondsAndCountry() {
        PackageInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName());
        info.firstInstallTime = 1_600_000_000_900L;
        info.lastUpdateTime = 1_700_000_000_100L;
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(app.getPackageName(), AppDeviceInfo.getPackageName(app));
            assertEquals(1_600_000_000L, AppDeviceInfo.getFirstInstallTime(app));
            assertEquals(1_700_000_000L, AppDeviceInfo.getLastUpdateTime(app));
            assertEquals("DE", AppDeviceInfo.getCountry2(app));
        } finally {
            Locale.setDefault(before);
        }
    }
}
