package talnora;

/**
 * The app counts as visible while some activity is started and not yet stopped.
 */
public class AppVisibility {

    private static int startedCount;

    public static void onActivityStarted() {
        startedCount++;
    }

    public static void onActivityStopped() {
        startedCount--;
    }

    public static boolean isAppVisible() {
        return startedCount > 0;
    }
}
