/*
 * Lazily creates one shared client bound to an Activity and opens a WebViewDialog for an order,
 * passing a single static NativeStoreCallbackListener so every dialog reports through the same
 * listener.
 */
package com.renbetor.vframework.vp.wp;

import android.app.Activity;
import android.view.WindowManager;

public class WPClientImpl {
    private static NativeStoreCallbackListener sCallbackListener = new NativeStoreCallbackListener();
    public NativeStoreCallbackListener getCallbackListener() {
        return sCallbackListener;
    }
    private Activity mAppContext;
    private final boolean mDebug;
    private volatile static WPClientImpl INSTANCE = null;

    private WPClientImpl(Activity context, boolean debug) {
        mAppContext = context;
        mDebug = debug;
    }

    /**
     * Double-checked locking on the volatile INSTANCE: only the first call's context and debug
     * flag are used, and later calls return that instance unchanged.
     */
    public static WPClientImpl Build(Activity context, boolean debug) {
        if (INSTANCE == null) {
            synchronized (WPClientImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WPClientImpl(context, debug);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 打开sdk内置的支付方式webView
     */
    public void showWebView(String orderInfo) {
        VWPLog.d("purchase --> orderInfo=" + orderInfo);
        try {
            WebViewDialog payDialog = new WebViewDialog(mAppContext, orderInfo, sCallbackListener);
            // ADJUST_PAN pans the window so a focused input stays visible above the soft keyboard
            // instead of resizing the dialog.
            payDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            payDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
