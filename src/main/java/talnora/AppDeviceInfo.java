package talnora;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.Locale;

/**
 * Reads package and locale info on first use and caches it. Later calls return the same values
 * even if the locale changes.
 */
public class AppDeviceInfo {

    private static String packageName;
    private static int versionCode;
    private static long firstInstallTime;
    private static long lastUpdateTime;
    private static String country;
    private static boolean loaded;
    private static String androidId;

    public static String getPackageName(Context context) {
        loadPackageInfo(context);
        return packageName;
    }

    public static long getFirstInstallTime(Context context) {
        loadPackageInfo(context);
        return firstInstallTime;
    }

    public static long getLastUpdateTime(Context context) {
        loadPackageInfo(context);
        return lastUpdateTime;
    }

    public static String getCountry2(Context context) {
        loadPackageInfo(context);
        return country;
    }

    /**
     * synchronized, so concurrent first calls load the data only once.
     */
    private static synchronized void loadPackageInfo(Context context) {
        if (!loaded) {
            packageName = context.getPackageName();
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                versionCode = info.versionCode;
                // PackageInfo times are in milliseconds and are stored here in seconds.
                firstInstallTime = info.firstInstallTime / 1000;
                lastUpdateTime = info.lastUpdateTime / 1000;
            } catch (PackageManager.NameNotFoundException e) {
            }
            // The default locale's country code, which may be empty.
            country = Locale.getDefault().getCountry();
            androidId = Settings.Secure
                    .getString(context.getApplicationContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
            loaded = true;
        }
    }
}
