/*
 * Hosts the SDK's single widget WebView: it configures JavaScript, DOM storage and multi-window
 * support, exposes the native bridge to page scripts, and loads HTML built by ScriptLoader against
 * the configured host. Other SDK code drives it through the SDKJSEvaluator methods, which post
 * each WebView call to the main thread. Links, downloads and new windows leave the page through
 * the SDK link handler or openUrl, and file inputs are forwarded to the FileChooser last
 * registered. reload rebuilds the HTML rather than reloading the current URL, which also makes
 * interfaces added by registerInterface visible to scripts.
 */
package com.dorvalin.sdk.freshdesk.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dorvalin.sdk.freshdesk.FreshdeskSDK
import com.dorvalin.sdk.freshdesk.R
import com.dorvalin.sdk.freshdesk.core.JSPromiseCallback
import com.dorvalin.sdk.freshdesk.core.SDKJSEvaluator
import com.dorvalin.sdk.freshdesk.core.WidgetToNativeBridge
import com.dorvalin.sdk.freshdesk.data.SDKConfig
import com.dorvalin.sdk.freshdesk.extensions.logDebug
import com.dorvalin.sdk.freshdesk.extensions.logError
import com.dorvalin.sdk.freshdesk.extensions.logInfo
import com.dorvalin.sdk.freshdesk.extensions.logWarning
import com.dorvalin.sdk.freshdesk.extensions.runOnMainThread
import com.dorvalin.sdk.freshdesk.utils.ScriptLoader
import com.dorvalin.sdk.freshdesk.utils.openUrl
import java.lang.ref.WeakReference
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

/**
 * Flag checked before forwarding JS console messages to the log.
 */
private val DEBUG_ENABLED : Boolean = true

/**
 * Only when this returns true are JS console messages logged.
 */
internal fun isDebuggable(): Boolean = DEBUG_ENABLED

/**
 * Log tag for JS console messages
 */
internal const val JS_TAG = "FreshdeskSDKJS"

/**
 * Svg file extension
 */
internal const val SVG_EXTENSION = ".svg"

/**
 * Svg data URI prefix
 */
internal const val SVG_DATA_PREFIX = "data:image/svg"

/**
 * Reported to onLoadFailed when the WebView supplies no error object.
 */
internal const val NO_ERROR_CODE = 0
internal const val DEFAULT_ERROR_CODE = -2

@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
@Singleton
internal class SDKWebView @Inject constructor(
    context: Context,
    private val sdkConfig: SDKConfig,
    widgetToNativeBridge: WidgetToNativeBridge,
    private val scriptLoader: ScriptLoader
) : WebView(context, null), SDKJSEvaluator {

    /**
     * Held weakly because this WebView is a singleton and would otherwise keep the chooser alive
     * after it is gone.
     */
    private var fileChooser = WeakReference<FileChooser>(null)

    init {
        id = R.id.fd_sdk_webview

        // Remote debugging through Chrome DevTools is on only when the host app is built
        // debuggable.
        setWebContentsDebuggingEnabled((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)

        settings.apply {
            javaScriptEnabled = true
            useWideViewPort = false
            setSupportMultipleWindows(true)
            setSupportZoom(false)
            isHorizontalScrollBarEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
            displayZoomControls = false
            javaScriptCanOpenWindowsAutomatically = true
            domStorageEnabled = true
            allowContentAccess = true
            allowFileAccess = true
        }

        // Page scripts reach widgetToNativeBridge as the global WidgetGlobalInterface object.
        addJavascriptInterface(widgetToNativeBridge, "WidgetGlobalInterface")
        // Cookies are cleared once, when the view is built; later loads keep whatever cookies they
        // set.
        CookieManager.getInstance().removeAllCookies(null)

        // Downloads are handed to the link handler, or opened externally when none is set.
        setDownloadListener { url, _, _, _, _ ->
            runOnMainThread {
                FreshdeskSDK.sdkCore.getLinkHandler()?.handleLink(url)
                    ?: context.openUrl(url)
            }
        }
    }

    fun setFileChooser(chooser: FileChooser) {
        fileChooser = WeakReference(chooser)
    }

    private fun loadContent(
        content: String,
        onPageLoaded: ((SDKWebView) -> Unit)? = null,
        onLoadFailed: ((Int) -> Unit)? = null
    ) = runOnMainThread {
        // The host is the base URL, so relative paths and the page origin resolve against it.
        this.loadDataWithBaseURL(sdkConfig.host, content, "text/html", null, "")
        // The clients are replaced on every load, so only the callbacks passed to the latest call
        // are invoked.
        this.webViewClient = object : FWWebViewClient(context) {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                onPageLoaded?.invoke(this@SDKWebView)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // This callback fires for failed subresources too, so onLoadFailed can run several
                // times for one load.
                onLoadFailed?.invoke(error?.errorCode ?: NO_ERROR_CODE)
            }
        }
        this.webChromeClient = FWWebChromeClient(context)
    }

    override fun evaluate(
        javascript: String,
        jsValueCallback: ((String) -> Unit)?
    ) = runOnMainThread {
        // A null callback is passed on as null, so the script's result is discarded.
        this.evaluateJavascript(
            javascript,
            jsValueCallback?.let {
                ValueCallback { value -> jsValueCallback.invoke(value) }
            }
        )
    }

    override fun registerInterface(promiseInterface: JSPromiseCallback, interfaceName: String) = runOnMainThread {
        // Added interfaces become visible to scripts only after the next page load, for example
        // via reload.
        addJavascriptInterface(promiseInterface, interfaceName)
    }

    override fun reload() {
        // Rebuilds and reloads the widget HTML instead of reloading the current page.
        runOnMainThread { loadInitialContent() }
    }

    fun loadInitialContent() {
        val content = scriptLoader.buildWidgetHtml()
        loadContent(
            content = content,
            onPageLoaded = {
                Timber.d("Web page loaded")
            },
            onLoadFailed = {
                Timber.e("Error loading page : $it")
            })
    }

    private inner class FWWebChromeClient(private val context: Context) : WebChromeClient() {

        /**
         * @return [Context] associated with chrome client.
         */
        fun getContext(): Context = context

        /**
         * Creates placeholder [WebView] to handle [Message] received for new windows.
         *
         * @return [WebView] for handling [Message].
         */
        private fun createPlaceholderWebView(): WebView {
            // The placeholder only catches the new window's first navigation and sends its URL to
            // openUrl, so no content appears inside it.
            return WebView(context).apply {
                settings.javaScriptEnabled = true
                webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                        return context.openUrl(request?.url?.toString())
                    }
                }
            }
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            // Messages are logged only while isDebuggable() is true; returning true hides the
            // default console output.
            if (!isDebuggable()) return true
            consoleMessage?.message()?.run {
                // TIP and any other level fall back to a plain debug log without the JS tag.
                when (consoleMessage.messageLevel()) {
                    ConsoleMessage.MessageLevel.ERROR -> Timber.logError(JS_TAG, this)
                    ConsoleMessage.MessageLevel.WARNING -> Timber.logWarning(JS_TAG, this)
                    ConsoleMessage.MessageLevel.DEBUG -> Timber.logDebug(JS_TAG, this)
                    ConsoleMessage.MessageLevel.LOG -> Timber.logInfo(JS_TAG, this)
                    else -> Timber.d(this)
                }
            }
            return true
        }

        override fun onCreateWindow(
            view: WebView,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message
        ): Boolean {
            // extra holds the URL under the last touch; an empty value, an .svg file such as
            // icon.svg, or an SVG data URI goes through the placeholder window, and anything else
            // goes to the link handler or openUrl.
            view.hitTestResult.extra?.run {
                when {
                    isEmpty() ||
                            endsWith(SVG_EXTENSION) ||
                            startsWith(SVG_DATA_PREFIX) -> handleNewWindow(resultMsg)

                    else -> FreshdeskSDK.sdkCore.getLinkHandler()?.handleLink(this)
                        ?: context.openUrl(this)
                }
            } ?: handleNewWindow(resultMsg)
            // Reports the window as handled in every branch, including when the URL was opened
            // elsewhere.
            return true
        }

        /**
         * Handles [Message] for new windows.
         *
         * @param resultMsg [Message] received while opening new window
         */
        private fun handleNewWindow(resultMsg: Message) {
            // Assigning the placeholder to the transport and sending the message completes the
            // window creation the page requested.
            val webView = createPlaceholderWebView()
            (resultMsg.obj as WebView.WebViewTransport).webView = webView
            resultMsg.sendToTarget()
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            val chooser = fileChooser.get()
            chooser?.setFilePathCallback(filePathCallback)
            fileChooser.get()?.openChooser()
            // Returning true tells the WebView the callback will be answered through the
            // registered chooser.
            return true
        }
    }

    /**
     * Implemented by the UI that can pick files; it receives the WebView's callback before
     * openChooser is invoked and must deliver the picked files through it.
     */
    interface FileChooser {
        fun setFilePathCallback(callback: ValueCallback<Array<Uri>>?)
        fun openChooser()
    }
}
