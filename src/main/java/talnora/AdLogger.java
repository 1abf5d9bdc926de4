package talnora;

import android.util.Log;

/**
 * The library's logs, sent to android.util.Log.
 */
public class AdLogger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
