/*
 * Public entry point of the SDK, a singleton that forwards each call to one shared SDKCore.
 * `initialize` must be called first. Most operations pass through `runWithSdkPreflight`, which
 * checks initialization, then runs the call inside `withNetwork`, then waits on `runWhenRcReady`.
 * Failures go to an error callback, or are only logged. Version getters and the
 * interaction-listener accessors skip this gate and call the core directly, and the web view
 * listener is held only weakly.
 */
package com.dorvalin.sdk.freshdesk

import android.content.Context
import android.util.Log
import com.dorvalin.sdk.freshdesk.backend.model.User
import com.dorvalin.sdk.freshdesk.core.FreshdeskWebviewListener
import com.dorvalin.sdk.freshdesk.core.SDKCore
import com.dorvalin.sdk.freshdesk.core.SDKPublicAPI
import com.dorvalin.sdk.freshdesk.data.SDKConfig
import com.dorvalin.sdk.freshdesk.data.content.ContentConfiguration
import com.dorvalin.sdk.freshdesk.extensions.logError
import com.dorvalin.sdk.freshdesk.handlers.FreshDeskSDKLinkHandler
import com.dorvalin.sdk.freshdesk.handlers.FreshdeskUserInteractionListener
import com.dorvalin.sdk.freshdesk.notification.NotificationConfig
import com.dorvalin.sdk.freshdesk.utils.withNetwork
import timber.log.Timber
import java.lang.ref.WeakReference

object FreshdeskSDK : SDKPublicAPI {

    const val TAG = "FreshdeskSDK"
    const val TAG_JS = "FreshdeskSDKJS"

    /**
     * The single core instance that every method delegates to, so state set through one call
     * (listeners, configs, user) is visible to the others.
     */
    internal var sdkCore: SDKCore = SDKCore()
    /**
     * Held weakly so this long-lived object does not keep the listener alive. `getWebViewListener`
     * returns null once it has been collected or if it was never set.
     */
    private var webViewListenerReference: WeakReference<FreshdeskWebviewListener>? = null

    // Checks initialization, then runs [block] through withNetwork and runWhenRcReady, reporting failures to [onError].
    private inline fun <R> runWithSdkPreflight(
        isUiOperation: Boolean = false,
        noinline onError: (String) -> Unit = { Timber.logError(TAG, it) },
        crossinline block: (SDKCore) -> R
    ) {
        if (!sdkCore.isInitialized) {
            val message =
                "SDK is not initialized. Call FreshdeskSDK.initialize(context, sdkConfig, initCallback)"
            Log.e(TAG, message)
            onError.invoke(message)
            return
        }
        // `isUiOperation` and `onError` are passed on, so network failures and readiness failures
        // reach the same callback as the initialization failure.
        sdkCore.sdkContext.withNetwork(isUiOperation, onError) {
            sdkCore.runWhenRcReady({ block(sdkCore) }, onError)
        }
    }


    override fun authenticateAndUpdate(jwt: String) {
        // Uses the default `onError`, so a failed preflight is only logged through Timber and the
        // caller gets no signal.
        runWithSdkPreflight {
            it.authenticateAndUpdate(jwt)
        }
    }

    override fun dismissFreshdeskViews() {
        runWithSdkPreflight {
            it.dismissFreshdeskViews()
        }
    }

    /**
     * No initialization check, so this can be read before `initialize` and simply returns whatever
     * the core holds.
     */
    override fun getFreshdeskUserInteractionListener(): FreshdeskUserInteractionListener? {
        return sdkCore.getFreshdeskUserInteractionListener()
    }

    override fun getSDKBuildID(): String {
        return sdkCore.getSDKBuildID()
    }

    override fun getSDKVersionCode(): Int {
        return sdkCore.getSDKVersionCode()
    }

    override fun getSDKVersionName(): String {
        return sdkCore.getSDKVersionName()
    }

    override fun getUser(
        onFailure: ((Throwable) -> Unit)?,
        userCallback: (User) -> Unit
    ) {
        // `onFailure` goes only to the core call. A preflight failure (not initialized, no
        // network, not ready) is logged and `onFailure` is not invoked.
        runWithSdkPreflight {
            it.getUser(onFailure, userCallback)
        }

    }

    fun getWebViewListener(): FreshdeskWebviewListener? {
        return webViewListenerReference?.get()
    }

    override fun handleFCMNotification(messageData: Map<String, String>) {
        runWithSdkPreflight {
            it.handleFCMNotification(messageData)
        }
    }

    fun initialize(
        context: Context,
        sdkConfig: SDKConfig,
        initializedCallback: (() -> Unit)?
    ) {
        sdkCore.initialize(context, sdkConfig, initializedCallback)
    }


    /**
     * Returns false rather than failing when uninitialized, so a caller's push routing treats the
     * message as not belonging to this SDK.
     */
    override fun isFreshdeskSDKNotification(messageData: Map<String, String>): Boolean {
        if (!sdkCore.isInitialized) {
            Log.e(TAG, "SDK is not initialized. Call FreshdeskSDK.initialize(context, sdkConfig, initCallback)")
            return false
        }
        return sdkCore.isFreshdeskSDKNotification(messageData)
    }

    override fun openKnowledgeBase(context: Context) {
        // `isUiOperation = true` marks screen-opening calls for `withNetwork`, which is shared by
        // `openSupport` and `openTopic`.
        runWithSdkPreflight(isUiOperation = true) {
            it.openKnowledgeBase(context)
        }
    }

    override fun openSupport(context: Context) {
        runWithSdkPreflight(isUiOperation = true) {
            it.openSupport(context)
        }
    }

    override fun openTopic(
        context: Context,
        topicName: String?,
        topicId: String?
    ) {
        runWithSdkPreflight(isUiOperation = true) {
            it.openTopic(context, topicName, topicId)
        }
    }

    override fun resetUser(
        onSuccess: (String) -> Unit,
        onFailure: (String) -> Unit
    ) {
        // `onFailure` is used as the preflight error handler, so all failures reach the caller.
        // Inside, `runWhenReady` adds a second readiness gate after `runWhenRcReady` before the
        // reset runs.
        runWithSdkPreflight(onError = onFailure) {
            sdkCore.runWhenReady({ sdkCore.resetUser(onSuccess, onFailure) }, onFailure)
        }
    }

    override fun setContentConfiguration(configuration: ContentConfiguration?) {
        runWithSdkPreflight {
            it.setContentConfiguration(configuration)
        }
    }

    override fun setFreshdeskUserInteractionListener(freshdeskUserInteractionListener: FreshdeskUserInteractionListener?) {
        // Not gated, so the listener can be registered before `initialize`.
        sdkCore.setFreshdeskUserInteractionListener(freshdeskUserInteractionListener)
    }

    override fun setLinkHandler(linkHandler: FreshDeskSDKLinkHandler?) {
        runWithSdkPreflight {
            it.setLinkHandler(linkHandler)
        }
    }

    override fun setNotificationConfig(config: NotificationConfig) {
        runWithSdkPreflight {
            it.setNotificationConfig(config)
        }
    }

    override fun setPushRegistrationToken(deviceToken: String) {
        runWithSdkPreflight {
            it.setPushRegistrationToken(deviceToken)
        }
    }

    override fun setTicketProperties(properties: Map<String, Any>) {
        runWithSdkPreflight {
            it.setTicketProperties(properties)
        }
    }

    override fun setUserProperties(properties: Map<String, Any>) {
        runWithSdkPreflight {
            it.setUserProperties(properties)
        }
    }

    fun setWebViewListener(webViewListener: FreshdeskWebviewListener) {
        // Replaces any earlier listener. Only the newest one is kept, and only while something
        // else holds a strong reference to it.
        webViewListenerReference = WeakReference(webViewListener)
    }

    override fun trackEvent(
        eventName: String,
        eventData: Map<String, Any>
    ) {
        runWithSdkPreflight {
            it.trackEvent(eventName, eventData)
        }
    }
}
