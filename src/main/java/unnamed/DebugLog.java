package unnamed;

import android.util.Log;

public final class DebugLog {
    /**
     * Private and never assigned in this class, so it stays false. info() therefore never writes,
     * and every method here returns without effect.
     */
    private static Boolean enabled = Boolean.FALSE;
    private static String tag = "POS_SDK";

    public static void info(String message) {
        if (enabled.booleanValue()) {
            Log.i(tag, message);
        }
    }

    // Only the tag is read here; nothing is written to the log.
    public static void debug(String message) {
        if (enabled.booleanValue()) {
            String web = tag;
        }
    }

    // Only the tag is read here; nothing is written to the log.
    public static void warning(String message) {
        if (enabled.booleanValue()) {
            String web = tag;
        }
    }

    // Only the tag is read here; nothing is written to the log.
    public static void error(String message) {
        if (enabled.booleanValue()) {
            String web = tag;
        }
    }
}
