/* Part of the Helpshift stand-in: its logger writes to the device log. */
package com.helpshift.support;

public class Log {
    public static int d(String tag, String message) {
        return android.util.Log.d(tag, message);
    }

    public static int d(String tag, String message, Throwable error) {
        return android.util.Log.d(tag, message, error);
    }

    public static int e(String tag, String message) {
        return android.util.Log.e(tag, message);
    }
}
