package talnora;

import android.util.Log;

/**
 * Extra logging is on when the "talnora" log tag is loggable at DEBUG.
 */
public class DebugFlags {

    public static boolean isDebug() {
        return Log.isLoggable("talnora", Log.DEBUG);
    }
}
