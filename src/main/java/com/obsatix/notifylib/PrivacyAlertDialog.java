/*
 * Modal dialog that shows a web page in a WebView half the screen high and closes only through its
 * confirm button, plus static helpers that store and read a flag in shared preferences. setUrl
 * must be called before the dialog is shown, since the WebView is built and loaded from mUrl.
 * onCreate inflates the layout and posts initWebView to the container; dismiss then detaches and
 * destroys the WebView, so a new one is built if the dialog is created again. PrivacyCancelDialog
 * writes the same key in the same preferences file that hasShowPrivacyDialog reads.
 */
package com.obsatix.notifylib;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;

public class PrivacyAlertDialog extends Dialog {

    FrameLayout mCenterContainer;
    TextView mConfirmView;
    /**
     * The context passed in, used for the preference write.
     */
    private Context activityContext;
    public PrivacyAlertDialog(Context context) {
        super(context);
        activityContext = context;
    }

    private WebView mWebView;
    private String mUrl;
    public void setUrl(String url){
        mUrl = url;
    }
    /**
     * The WebView is destroyed after the base dismiss and set to null, so a second dismiss returns
     * early.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (null == mWebView) {
            return;
        }
        mCenterContainer.removeView(mWebView);
        mWebView.destroy();
        mWebView = null;
    }

    public Context getActivityContext() {
        return activityContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so these run first; color 0
        // makes the window background fully transparent.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_alert);
        // With both cancel flags off, back presses and outside touches do nothing, leaving the
        // confirm button as the only way to close.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        mConfirmView = (TextView)findViewById(R.id.confirm);

        mCenterContainer = (FrameLayout) findViewById(R.id.center_container);
        fillContentWithWebView();
        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyAlertDialog.this.dismiss();
            }
        });
    }

    /**
     * Builds the WebView only once; on later calls the existing view is put back into a freshly
     * cleared container.
     */
    private void initWebView() {
        if (null == mWebView) {
            mWebView = new WebView(getContext().getApplicationContext());

            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                }

                // Every navigation is taken over: returning true stops the WebView's own handling,
                // and the posted task either handles a mailto link or loads the URL in this same
                // view with the headers from getHeaders.
                @Override
                public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            if(url.startsWith("mailto:"))
                            {
                                // 邮件链接只构建 Intent，不发起跳转
                                String[] receiver = new String[]{url.replace("mailto:", "")};
                                try {
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("plain/text");
                                    Log.d("PrivacyAlertDialog", "url"+receiver[0]);
                                    intent.putExtra(Intent.EXTRA_EMAIL, receiver);
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                                    intent.putExtra(Intent.EXTRA_TEXT, ""); // mail body
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                } catch (ActivityNotFoundException e) {
                                    e.getMessage();
                                }
                            } else {
                                webView.loadUrl(url, getHeaders(false, url));
                            }
                        }
                    });

                    return true;
                }
            });

            // Consuming long clicks keeps the page's text selection and context menu from
            // appearing.
            mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            mWebView.setWebChromeClient(new WebChromeClient());

            WebSettings webSettings = mWebView.getSettings();
            // JavaScript is enabled; wide viewport together with overview mode scales the page to
            // fit the view's width.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSavePassword(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            // Only these two fixed addresses get the enlarged text; every other URL keeps the
            // default zoom.
            if("http://privacy.example/cn/agreement_cn.html".equals(mUrl) ||
                "http://privacy.example/cn/privacy_cn.html".equals(mUrl))
            {
                webSettings.setTextZoom(300); //把 textZoom 修改为 300%
            }

            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");

            // The first load passes init as true, but getHeaders ignores both arguments and
            // returns an empty map, so no extra headers are sent.
            mWebView.loadUrl(mUrl, getHeaders(true,  mUrl));
        }

        mCenterContainer.removeAllViews();
        // Half the screen height: on a display 2400 pixels high the container gets 1200 pixels.
        mCenterContainer.getLayoutParams().height = getContainerHeight(getContext());

        ((ViewGroup.MarginLayoutParams) mCenterContainer.getLayoutParams()).leftMargin = 0;
        ((ViewGroup.MarginLayoutParams) mCenterContainer.getLayoutParams()).rightMargin = 0;

        // -1 is MATCH_PARENT; a WebView that has already been measured keeps its earlier width
        // instead.
        int width = -1;
        if (mWebView.getMeasuredWidth() > 0) {
            width = mWebView.getMeasuredWidth();
        }
        mCenterContainer.addView(mWebView, new ViewGroup.LayoutParams(
                width, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private HashMap<String, String> getHeaders(boolean init, String url) {
        return new HashMap<>();
    }

    /**
     * Posting runs initWebView on a later turn of the UI thread's queue, after onCreate has
     * returned.
     */
    private void fillContentWithWebView() {
        mCenterContainer.post(new Runnable() {
            @Override
            public void run() {
                initWebView();
            }
        });
    }

    private int getContainerHeight(Context context) {
        return getScreenHeight(context)/2;
    }

    /*
     * Get the screen height.
     * @param context
     * @return the screen height
     */
    public static int getScreenHeight(Context context) {
        // getMetrics may report less than the physical height, because it can leave out system
        // bars.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    private boolean setHasShowPrivacyDialog(boolean value) {
        return putBoolean(activityContext, "key_privacy_dialog_has_show", value);
    }

    /**
     * Reads false when the key was never written, so a fresh install reports the dialog as not yet
     * shown.
     */
    public static boolean hasShowPrivacyDialog(Context context) {
        return getBoolean(context, "key_privacy_dialog_has_show", false);
    }

    /**
     * get xml boolean value
     */
    public static final boolean getBoolean(Context action, String key,
                                           boolean defValue) {
        // Same file name and mode as putBoolean here and in PrivacyCancelDialog, so they all use
        // one store.
        SharedPreferences preference = action.getSharedPreferences(
                "settings_prefs.xml", Context.MODE_PRIVATE);

        return preference.getBoolean(key, defValue);
    }

    /**
     * save boolean value to xml
     */
    public static final boolean putBoolean(Context action, String key,
                                           boolean defValue) {
        SharedPreferences preference = action.getSharedPreferences(
                "settings_prefs.xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        edit.putBoolean(key, defValue);
        // commit writes synchronously and returns whether the write succeeded.
        return edit.commit();
    }
}
