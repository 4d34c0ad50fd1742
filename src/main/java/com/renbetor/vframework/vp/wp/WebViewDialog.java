/*
 * Shows a fullscreen dialog with a WebView that loads a purchase page and reports the result as
 * JSON strings through INativeStoreCallbackListener. The constructor reads the JSON config into
 * fields. onCreate reads those fields to build the view, sets up the WebView client and loads the
 * purchase URL, so construction must come before the dialog is shown. The client watches each
 * navigation. URLs with the close prefix dismiss the dialog, and intent or other non-HTTP schemes
 * go to outside apps. A page path containing the success tag reports success, and load, HTTP, SSL
 * and Safe Browsing errors are reported through OnWPFailed.
 */
package com.renbetor.vframework.vp.wp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.webkit.ClientCertRequest;
import android.webkit.CookieManager;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewDialog extends Dialog {
    private WebView mWebView;
    /**
     * mUrl comes from the required PurchaseUrl key. The product id and the two URL tags stay null
     * when their keys are absent.
     */
    private String mUrl,mProductId,mPSuccessTag,mCloseWebViewTag;
    private Context mContext;

    private ProgressBar mLoadingProgressBar;
    private INativeStoreCallbackListener mCallbackListener;
    /**
     * Both flags default to false, so the close button stays hidden and the extra WebView settings
     * stay off unless the JSON turns them on.
     */
    private boolean mShowCloseButton = false,mEnableWebViewExtensionSetting = false;
    private List<String> mOptionOverrideUrlList;
    private HashSet<String> HTTP_SCHEMES = new HashSet<>(Arrays.asList("http", "https"));
    /**
     * mCallbackListener is assigned before parsing because a parse failure calls OnWPFailed, which
     * uses it. A missing PurchaseUrl or a wrongly typed value throws JSONException and is reported
     * as JsonDataError with inner code -1 and the whole input as the message. At that point the
     * dialog is not yet showing, so dismissDialogInSafe does nothing.
     */
    public WebViewDialog(Context context, String jsonStr,INativeStoreCallbackListener callbackListener) {
        super(context, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        mCallbackListener = callbackListener;
        mContext = context;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("SkuId")) {
                mProductId = jsonObject.getString("SkuId");
            }
            mUrl = jsonObject.getString("PurchaseUrl");
            if (jsonObject.has("PurchaseSuccessUrlTag")) {
                mPSuccessTag = jsonObject.getString("PurchaseSuccessUrlTag");
            }
            if (jsonObject.has("CloseWebViewUrlTag")) {
                mCloseWebViewTag = jsonObject.getString("CloseWebViewUrlTag");
            }
            //VisibleCloseButton
            if (jsonObject.has("VisibleCloseButton")) {
                mShowCloseButton = jsonObject.getBoolean("VisibleCloseButton");
            }

            //OptionWebViewSetting
            if (jsonObject.has("OptionWebViewSetting")) {
                mEnableWebViewExtensionSetting = jsonObject.getBoolean("OptionWebViewSetting");
            }
            //OptionOverrideUrl
            if (jsonObject.has("OptionOverrideUrl")) {
                JSONArray urlListArray = jsonObject.getJSONArray("OptionOverrideUrl");
                List<String> urlList = new ArrayList<>();
                for (int i = 0; i < urlListArray.length(); i++) {
                    urlList.add(urlListArray.getString(i));
                }

            }
        } catch (JSONException e) {
            OnWPFailed(EnumWpErrorCode.JsonDataError, -1, "JSONException:" + jsonStr);
            dismissDialogInSafe();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On Android 11 and later the status and navigation bars are hidden, and a swipe brings
        // them back only for a moment. Older releases rely on the fullscreen theme passed to the
        // constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.systemBars());
                insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }
    }
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_dialog);

        mWebView = findViewById(R.id.webview);
        mLoadingProgressBar = findViewById(R.id.progressBar);
        ImageButton closeBtn = findViewById(R.id.btn_close);
        // Closing by hand counts as a failure: UserCanceled with inner code -1 is reported first,
        // and then the dialog is dismissed.
        closeBtn.setOnClickListener(v -> {
            OnWPFailed(EnumWpErrorCode.UserCanceled, -1, "click close");
            dismissDialogInSafe();
        });
        if (mShowCloseButton) {
            closeBtn.setVisibility(View.VISIBLE);
        } else {
            closeBtn.setVisibility(View.GONE);
        }
        // The client is installed before loadUrl, so the very first navigation already goes
        // through the close, intent and success checks.
        initWebViewClient();
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);// 启用JavaScript
        settings.setDomStorageEnabled(true);// 启用DOM存储
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDatabaseEnabled(true);
        // A fixed 100 percent text zoom keeps page layout independent of the system font-size
        // setting.
        settings.setTextZoom(100);
        settings.setUseWideViewPort(true);// 保证和PC一样支持viewport属性
        settings.setLoadWithOverviewMode(true);// 将内容缩放到适应WebView

        //防止webview被劫持 移除常见的劫持接口。移除 JavaScript 接口，防止 WebView 被劫持
        try {
            // Any exception from removing these interface names is discarded, so setup always goes
            // on to the settings and the page load.
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Exception ignored) {
        }
        // This block runs only when OptionWebViewSetting is true in the config. It widens what the
        // page may do: pop-up windows, zoom, file access, mixed content and third-party cookies.
        if (mEnableWebViewExtensionSetting) {
            //扩展的一些设置
            settings.setSupportMultipleWindows(true);// 支持多窗口
            settings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
            settings.setBuiltInZoomControls(true);// 使用内置缩放控件
            settings.setSupportZoom(true);// 设置可以支持缩放
            settings.setDisplayZoomControls(false);
            settings.setSaveFormData(true);// 保存表单数据
            settings.setAllowFileAccess(true);// 启用或禁用WebView访问文件数据
            // 允许混合内容（HTTP和HTTPS）
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
            settings.setAllowUniversalAccessFromFileURLs(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            WebView.enableSlowWholeDocumentDraw();
        }
        mWebView.loadUrl(mUrl);
    }

    /**
     * The dialog is dismissed only while it is showing, and any exception from dismiss is dropped.
     * Callbacks such as the close tag and the success tag can therefore call this at any time.
     */
    private void dismissDialogInSafe() {
        if (isShowing()) {
            try {
                dismiss();
            } catch (Exception exception) {
            }
        }
    }


    private Boolean shouldOverrideUrlLoadingInner(WebView webView, String url) {
        Boolean isHandled = false;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri == null) {
                VWPLog.e("Error InvalidUrl:" + url);
                OnWPFailed(EnumWpErrorCode.OpenExternalAppError, -4, "InvalidUrl:[" + url + "]");
                return isHandled;
            }else {
                String scheme = uri.getScheme();
                if ("intent".equals(scheme)) {
                    isHandled = true;
                    try {
                        Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                        if (intent != null) {
                            restrictToBrowsableIntent(intent);
                            try {
                                // The listener is told before startActivity, so it hears of the
                                // attempt even when the launch then throws.
                                mCallbackListener.OnStartExternalApp(url);
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                if (!TextUtils.isEmpty(fallbackUrl)) {//有回退链接
                                    //market回退链接打开系统应用市场，其他回退链接用WebView加载
                                    mCallbackListener.OnStartExternalApp("OpenFallbackUrl:" + fallbackUrl);
                                    if (fallbackUrl.startsWith("market://")) {
                                        startAppMarketWithUrl(mContext, fallbackUrl);
                                    } else {
                                        webView.loadUrl(fallbackUrl);
                                    }
                                    return true;
                                }
                                VWPLog.e("Exception", e);
                                OnWPFailed(EnumWpErrorCode.OpenExternalAppError, -1, "startActivity[" + url + "] Exception:" + e.toString());
                                return true;
                            }
                        } else {
                            isHandled = false;
                            VWPLog.e("Error Url-Intent is null:" + url);
                            OnWPFailed(EnumWpErrorCode.OpenExternalAppError, -2, "Url-Intent is null");
                        }
                    } catch (Exception e) {
                        isHandled = false;
                        VWPLog.e("Exception", e);
                        OnWPFailed(EnumWpErrorCode.OpenExternalAppError, -3, "InvalidUrl:[" + url + "] Exception:" + e.toString());
                    }
                }
                // Any other scheme, such as mailto: or tel:, is handed to startUrl and kept out of
                // the WebView.
                if (!HTTP_SCHEMES.contains(scheme)) {//拒绝处理所有NONHTTP
                    isHandled = true;
                    startUrl(mContext, url, true);
                }
            }
        }
        return isHandled;
    }

    /**
     * Adding CATEGORY_BROWSABLE means only activities that accept links from a browser can match.
     * Clearing the component on the intent and its selector stops the page from naming one target
     * directly. Masking out the URI grant flags means the launched app receives no read, write,
     * persistable or prefix access to this app's content URIs.
     */
    private void restrictToBrowsableIntent(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        Intent selector = intent.getSelector();
        if (selector != null) {
            selector.addCategory(Intent.CATEGORY_BROWSABLE);
            selector.setComponent(null);
        }
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
    }

    /**
     * 跳转到应用市场（通过URL）
     *
     * @param context 上下文
     * @param url     应用市场URL（如market://）
     */
    private void startAppMarketWithUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            mCallbackListener.OnStartExternalApp("OpenedAppMarket:" + url);
        } catch (Exception e) {
            try {
                String httpUrl = url.replace("market://details?id=", "https://play.google.com/store/apps/details?id=");
                startUrl(context, httpUrl, true);
            } catch (Exception e1) {
                OnWPFailed(EnumWpErrorCode.OpenExternalAppError, -1, "OpenAppMarketError[" + url + "] Exception:" + e.toString());
            }
        }
    }

    /**
     * Returns quietly for a null context or an empty URL. The listener gets "startUrl:" before the
     * launch and "Started Success:" only after it. Launch exceptions are dropped, so the missing
     * second callback is the only sign of failure. FLAG_ACTIVITY_NEW_TASK lets the launch work
     * from a context that is not an Activity.
     */
    private void startUrl(Context context, String url, boolean start) {
        if (context == null) return;
        if (TextUtils.isEmpty(url)) return;
        try {
            mCallbackListener.OnStartExternalApp("startUrl:" + url);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (start) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            mCallbackListener.OnStartExternalApp("Started Success:" + url);
        } catch (Exception e) {
        }
    }

    private void initWebViewClient() {

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (WebP.DebugMode) VWPLog.d("shouldOverrideUrlLoading url:" + url);
                if (url == null) return false;
                if (mCloseWebViewTag != null && url.startsWith(mCloseWebViewTag)) {
                    if (WebP.DebugMode) VWPLog.d("close webView:" + mCloseWebViewTag);
                    dismissDialogInSafe();
                    return true;
                }
                if (shouldOverrideUrlLoadingInner(view, url)) {
                    return true;
                }
                // The default returns false, so the WebView loads http/https pages itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress bar is shown at each page start and hidden again in onPageFinished.
                mLoadingProgressBar.setVisibility(View.VISIBLE);
                if (WebP.DebugMode) {
                    VWPLog.d("onPageStarted-mPSuccessTag:" + mPSuccessTag);
                    VWPLog.d("onPageStarted:" + url);
                }
                mCallbackListener.OnPageStarted(url);
                //页面开始加载
                if (mPSuccessTag != null && !mPSuccessTag.isEmpty()) {
                    Uri parseUire = Uri.parse(url);
                    String urlPath = parseUire.getPath();
                    if (urlPath != null) {
                        urlPath = urlPath.replaceAll("^/+|/+$", "").toLowerCase();
                        if (WebP.DebugMode) VWPLog.d("onPageStarted urlPath:" + urlPath);
                        boolean close = urlPath.contains(mPSuccessTag);
                        if (WebP.DebugMode)
                            VWPLog.d("onPageStarted mWPSuccessTag-->Close:" + close);
                        if (close) {
                            // Success is reported before dismissing, so the listener gets it while
                            // the dialog is still up.
                            OnUntrustedWPSucceeded();
                            dismissDialogInSafe();
                        }
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //页面加载完成
                mLoadingProgressBar.setVisibility(View.GONE);
                if (WebP.DebugMode) VWPLog.d("onPageFinished: " + url);
                mCallbackListener.OnPageFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The request is not checked, so a failed subresource is reported the same way as
                // a failed main page, with the WebView error code as the inner code.
                super.onReceivedError(view, request, error);
                VWPLog.e("onReceivedError: " + error.getErrorCode() + " " + error.getDescription());
                //WebView组件处理
                OnWPFailed(EnumWpErrorCode.NetWorkError, error.getErrorCode(), error.getDescription().toString());
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
                VWPLog.e("HTTP Error: " + statusCode + " URL: " + request.getUrl().toString());
                // The HTTP status, for example 404, becomes the inner error code, and the message
                // is always "HttpError".
                OnWPFailed(EnumWpErrorCode.NetWorkError, statusCode, "HttpError");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default handling cancels the load. The failure is then reported with the
                // primary SslError constant as the inner code and its description as the message.
                super.onReceivedSslError(view, handler, error);
                String errorDescription = getSslErrorDescription(error);
                VWPLog.e("SslError: " + error.getPrimaryError() + " " + errorDescription);
                OnWPFailed(EnumWpErrorCode.SslError, error.getPrimaryError(), errorDescription);
            }

            @Override
            public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse response) {
                super.onSafeBrowsingHit(view, request, threatType, response);
                VWPLog.e("安全威胁: " + threatType + " URL: " + request.getUrl());
                String errorDescription = getSafeBrowsingThreatDescription(threatType);
                // The Safe Browsing threat type is passed as the inner code, and its description
                // is prefixed with "SafeError:".
                OnWPFailed(EnumWpErrorCode.SafeBrowsingThreatError, threatType, "SafeError:" + errorDescription);
            }

            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                super.onReceivedClientCertRequest(view, request);
                handleClientCertRequest(request);
            }
        });

    }

    /**
     * Sends {"SkuId":..., "PurchaseTime": current epoch milliseconds} to OnWPSucceeded. org.json
     * drops a key whose value is null, so SkuId is left out when the config had none.
     */
    void OnUntrustedWPSucceeded() {
        if (WebP.DebugMode) VWPLog.d("OnUntrustedWPSucceeded-Untrusted");
        JSONObject orderObject = new JSONObject();
        try {
            JSONObject vpayOrder = new JSONObject();
            vpayOrder.put("SkuId", mProductId);
            vpayOrder.put("PurchaseTime", System.currentTimeMillis());
            orderObject.put("VPayOrder", vpayOrder);
            mCallbackListener.OnWPSucceeded(vpayOrder.toString());
        } catch (JSONException exception) {
        }
    }

    /**
     * Builds {"ErrorCode": errorCode.Value(), "InnerErrorCode": innErrorCode} and adds
     * ErrorMessage and SkuId only when they are non-null. The listener is called even if a put
     * throws, in which case it gets whatever keys were added before the exception.
     */
    void OnWPFailed(EnumWpErrorCode errorCode, int innErrorCode, String errorMessage) {
        if (WebP.DebugMode)
            VWPLog.d("OnWPFailed errorCode:" + innErrorCode + " errorMessage:" + errorMessage);
        JSONObject orderObject = new JSONObject();
        {
            try {
                orderObject.put("ErrorCode", errorCode.Value());
                orderObject.put("InnerErrorCode", innErrorCode);
                if (errorMessage != null) orderObject.put("ErrorMessage", errorMessage);
                if (mProductId != null) orderObject.put("SkuId", mProductId);
            } catch (JSONException exception) {
            }
        }
        mCallbackListener.OnWPFailed(orderObject.toString());
    }

    // 获取SSL错误描述
    private String getSslErrorDescription(SslError error) {
        // The description becomes the ErrorMessage of the SslError failure. Any constant not
        // listed falls to the generic unknown-error text.
        switch (error.getPrimaryError()) {
            case SslError.SSL_DATE_INVALID:
                return "证书日期无效";
            case SslError.SSL_EXPIRED:
                return "证书已过期";
            case SslError.SSL_IDMISMATCH:
                return "证书域名不匹配";
            case SslError.SSL_UNTRUSTED:
                return "证书不受信任";
            case SslError.SSL_NOTYETVALID:
                return "证书尚未生效";
            case SslError.SSL_INVALID:
                return "证书无效";
            default:
                return "未知SSL错误";
        }
    }

    // 获取安全浏览威胁类型描述
    private String getSafeBrowsingThreatDescription(int threatType) {
        // Unlisted threat types keep their number in the returned text, so they can still be told
        // apart in the failure message.
        switch (threatType) {
            case WebViewClient.SAFE_BROWSING_THREAT_MALWARE:
                return "恶意软件";
            case WebViewClient.SAFE_BROWSING_THREAT_PHISHING:
                return "钓鱼网站";
            case WebViewClient.SAFE_BROWSING_THREAT_UNWANTED_SOFTWARE:
                return "不需要的软件";
            case WebViewClient.SAFE_BROWSING_THREAT_BILLING:
                return "计费欺诈";
            default:
                return "未识别的威胁类型: " + threatType;
        }
    }

    private void handleClientCertRequest(ClientCertRequest request) {
        // Tries to go on without supplying a private key or certificate chain, and cancels the
        // request if proceed throws.
        try {
            request.proceed(null, null);
        } catch (Exception e) {
            request.cancel();
        }

    }
}
