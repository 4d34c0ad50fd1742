/*
 * Stand-in for the Bugly crash reporter (its upload service is not rebuilt here). initCrashReport
 * installs an uncaught-exception handler that gives the crash to the strategy's callback and then
 * to the handler that was there before; nothing is uploaded.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";

    public abstract static class CrashHandleCallback {
        public abstract Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack);

        public abstract byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack);
    }

    public static class UserStrategy {
        CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean debug, final UserStrategy strategy) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                if (strategy != null && strategy.callback != null) {
                    String stack = Log.getStackTraceString(error);
                    // The map and bytes the callback returns are dropped here; Bugly attaches them
                    // to the crash report it uploads.
                    strategy.callback.onCrashHandleStart(0, error.getClass().getName(), String.valueOf(error.getMessage()), stack);
                    strategy.callback.onCrashHandleStart2GetExtraDatas(0, error.getClass().getName(), String.valueOf(error.getMessage()), stack);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
        Log.d(TAG, "initCrashReport " + appId);
    }

    public static void setUserId(String userId) {
        Log.d(TAG, "setUserId " + userId);
    }

    public static void setAppChannel(Context context, String channel) {
        Log.d(TAG, "setAppChannel " + channel);
    }

    /**
     * Only logged; Bugly uploads a caught exception as a report.
     */
    public static void postCatchedException(Throwable error) {
        Log.w(TAG, "postCatchedException", error);
    }
}
