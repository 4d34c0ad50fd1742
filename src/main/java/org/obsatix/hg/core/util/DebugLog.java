package org.obsatix.hg.core.util;

import android.util.Log;

/**
 * Log that drops messages below the level set with setLogLevel.
 */
public class DebugLog {
    private static int sLogLevel = Log.VERBOSE;

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static void d(String tag, String message) {
        if (sLogLevel <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }
}
