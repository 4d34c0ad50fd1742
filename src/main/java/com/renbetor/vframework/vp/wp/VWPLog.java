/*
 * Thin wrappers over android.util.Log that write every message under the fixed tag VP-WP; the
 * two-argument e also logs the throwable's stack trace.
 */
package com.renbetor.vframework.vp.wp;

import android.util.Log;

public class VWPLog {
    private static final String TAG = "VP-WP";
    public static void d(final String msgs) {
        Log.d(TAG, msgs);
    }
    public static void i(final String msgs) {
        Log.i(TAG, msgs);
    }
    public static void w(final String msgs) {
        Log.w(TAG, msgs);
    }
    public static void e(final String msg) {
        Log.e(TAG, msg);
    }
    public static void e(String msg, final Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
