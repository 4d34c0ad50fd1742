/*
 * Static entry point: InitSDK records the Activity and debug flag, then on the UI thread builds
 * the WPClientImpl once and reports OnInitialized; ShowWithWebView later posts the order JSON to
 * that client. Both share the static activity, client and initialized flag, so InitSDK must run
 * before any show request.
 */
package com.renbetor.vframework.vp.wp;

import android.app.Activity;

public class WebP {
    public static boolean DebugMode = false;
    private static boolean sInitialized = false;
    private static WPClientImpl mWPImpl;
    private static Activity sActivity = null;

    public static void InitSDK(Activity context, final boolean debug) {
        DebugMode = debug;
        if (DebugMode) {
            VWPLog.d("java->initSDK DebugMode:" + DebugMode);
        }
        sActivity = context;
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the first successful run builds the client and reports OnInitialized;
                    // repeat InitSDK calls just reassign the activity and debug flag.
                    if (!sInitialized) {
                        mWPImpl = WPClientImpl.Build(sActivity, debug);
                        VWPLog.d("java-> OnInitialized ");
                        mWPImpl.getCallbackListener().OnInitialized();
                    }
                    sInitialized = true;
                } catch (Throwable e) {
                    VWPLog.e("Exception InitSDK", e);
                    mWPImpl.getCallbackListener().OnInitializeFailed(EnumWpErrorCode.InitializeException.Value(), e.toString());
                }
            }
        });
    }

    public static void ShowWithWebView(String jsonArgs) {
        if (DebugMode) {
            VWPLog.d("java->ShowWebView sInitialized:" + sInitialized + " " + jsonArgs);
        }
        // Until the posted initialization has run, sInitialized is false and the request is
        // silently dropped.
        if (null != sActivity && sInitialized) {
            final String wpInfo = jsonArgs;
            sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWPImpl.showWebView(wpInfo);
                }
            });
        }
    }
}
