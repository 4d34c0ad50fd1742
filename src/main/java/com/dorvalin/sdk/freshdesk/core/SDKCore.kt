/*
 * Implements the SDK's public API and drives its startup. initialize builds a fresh dependency
 * graph, injects the fields below from it, sets up logging and a crash handler, registers bridge
 * listeners and starts observers on the state machine. When the state reaches RCReady the web view
 * loads if allowed. At WidgetLoaded.Ready the current user is fetched, and the visitor token, JWT
 * and push token are then handed to the backend. Most public calls serialize their arguments with
 * Gson and forward them to widgetJs, and runWhenReady and runWhenRcReady gate callers on the
 * current state. initialize must run before any other member, because every injected field is
 * lateinit.
 */
package com.dorvalin.sdk.freshdesk.core

import android.content.Context
import com.dorvalin.logging.sampling.Logger
import com.dorvalin.sdk.freshdesk.FreshdeskSDK
import com.dorvalin.sdk.freshdesk.R
import com.dorvalin.sdk.freshdesk.backend.model.RemoteConfig
import com.dorvalin.sdk.freshdesk.backend.model.User
import com.dorvalin.sdk.freshdesk.backend.model.UserResponse
import com.dorvalin.sdk.freshdesk.backend.network.BackendConfigProvider
import com.dorvalin.sdk.freshdesk.backend.repository.FreshdeskRepository
import com.dorvalin.sdk.freshdesk.core.auth.JWTHelper
import com.dorvalin.sdk.freshdesk.core.stateManagement.SDKStateMachine
import com.dorvalin.sdk.freshdesk.core.stateManagement.SDKStateMachine.SDKState
import com.dorvalin.sdk.freshdesk.core.stateManagement.WidgetQueueManager
import com.dorvalin.sdk.freshdesk.data.JwtTokenWrapper
import com.dorvalin.sdk.freshdesk.data.SDKConfig
import com.dorvalin.sdk.freshdesk.data.WidgetConfigProvider
import com.dorvalin.sdk.freshdesk.data.content.ContentConfiguration
import com.dorvalin.sdk.freshdesk.di.DaggerSDKComponent
import com.dorvalin.sdk.freshdesk.di.SDKComponent
import com.dorvalin.sdk.freshdesk.di.WidgetComponent
import com.dorvalin.sdk.freshdesk.events.Event
import com.dorvalin.sdk.freshdesk.events.UserState
import com.dorvalin.sdk.freshdesk.extensions.launchWebView
import com.dorvalin.sdk.freshdesk.extensions.logDebug
import com.dorvalin.sdk.freshdesk.extensions.logError
import com.dorvalin.sdk.freshdesk.extensions.logInfo
import com.dorvalin.sdk.freshdesk.extensions.logWarning
import com.dorvalin.sdk.freshdesk.handlers.FreshDeskSDKLinkHandler
import com.dorvalin.sdk.freshdesk.handlers.FreshdeskUserInteractionListener
import com.dorvalin.sdk.freshdesk.logging.ConsoleLogTree
import com.dorvalin.sdk.freshdesk.logging.DeviceSampleEvaluator
import com.dorvalin.sdk.freshdesk.logging.ProductionLogTree
import com.dorvalin.sdk.freshdesk.notification.NotificationConfig
import com.dorvalin.sdk.freshdesk.notification.NotificationManager
import com.dorvalin.sdk.freshdesk.storage.Preferences
import com.dorvalin.sdk.freshdesk.ui.SDKWebView
import com.dorvalin.sdk.freshdesk.ui.SDKWebViewActivity
import com.dorvalin.sdk.freshdesk.utils.DeviceInfoUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import timber.log.Timber

internal class SDKCore @Inject constructor() : SDKPublicAPI {

    /**
     * Assigned only in initialize. Its isInitialized flag is how requireInitialized, isInitialized
     * and the reinitialization branch tell whether initialize has run.
     */
    lateinit var sdkComponent: SDKComponent

    /**
     * Rebuilt from sdkComponent's widget subcomponent builder on each initialize.
     */
    lateinit var widgetComponent: WidgetComponent

    /**
     * Held weakly, so get() returns null before setLinkHandler is called and after the host's
     * handler has been garbage collected.
     */
    private var linkHandlerRef: WeakReference<FreshDeskSDKLinkHandler?>? = null

    private var userInteractionListenerRef: WeakReference<FreshdeskUserInteractionListener?>? = null

    /**
     * The default handler seen when installCrashHandler ran, which may be null.
     * restoreCrashHandler reinstates it and then clears it.
     */
    private var previousCrashHandler: Thread.UncaughtExceptionHandler? = null

    @Inject
    lateinit var widgetJs: WidgetJS

    @Inject
    lateinit var preferences: Preferences

    @Inject
    lateinit var freshdeskRepository: FreshdeskRepository

    @Inject
    lateinit var notificationManager: NotificationManager

    @Inject
    lateinit var sdkScope: Scope

    @Inject
    lateinit var sdkContext: Context

    @Inject
    lateinit var productionLogTree: ProductionLogTree

    @Inject
    lateinit var consoleLogTree: ConsoleLogTree

    @Inject
    lateinit var sdkLogger: Logger

    @Inject
    lateinit var remoteConfigManager: RemoteConfigManager

    @Inject
    lateinit var widgetToNativeBridge: WidgetToNativeBridge

    @Inject
    lateinit var freshdeskEventBroadcaster: FreshdeskEventBroadcaster

    @Inject
    lateinit var sdkStateMachine: SDKStateMachine

    @Inject
    lateinit var widgetConfigProvider: WidgetConfigProvider

    @Inject
    lateinit var widgetQueueManager: WidgetQueueManager

    @Inject
    lateinit var sdkWebView: SDKWebView

    @Inject
    lateinit var backendConfigProvider: BackendConfigProvider

    @Inject
    lateinit var jwtHelper: JWTHelper

    /**
     * One Gson instance parses the user and token JSON and serializes the property, topic and
     * event maps.
     */
    private val gson = Gson()

    /**
     * Only a FAILED remote config gets the retry advice. Every other remote-config state, pending
     * ones included, is reported as still starting.
     */
    private fun describeInitState(): String = when (remoteConfigManager.rcState.value) {
        RemoteConfigManager.RCState.FAILED ->
            "Freshdesk SDK failed to initialize. Check network connectivity and that your " +
                "SDK configuration is valid, then call FreshdeskSDK.initialize(context, " +
                "sdkConfig, initCallback) again."

        else ->
            "The Freshdesk SDK is still starting. Defer this call until after " +
                "initialization completes"
    }

    /**
     * Throws IllegalStateException carrying SDK_NOT_INITIALIZED_MESSAGE until initialize has
     * assigned sdkComponent.
     */
    private fun requireInitialized() {
        check(this::sdkComponent.isInitialized) {
            SDK_NOT_INITIALIZED_MESSAGE
        }
    }

    /**
     * Observes SDK state changes: loads the widget when the remote config allows it and
     * loads the current user once the widget is ready.
     */
    private fun setupStateObserver() {
        // Every state the flow delivers is handled, not just the first. Each arrival at
        // WidgetLoaded.Ready (for example after a reInit) fetches the user again, and RCReady with
        // loadWidget false leaves the web view unloaded.
        sdkScope.dispatchMain {
            launch {
                sdkStateMachine.stateFlow.collect { state ->
                    when (state) {
                        is SDKState.RCReady -> {
                            if (state.loadWidget) {
                                sdkWebView.loadInitialContent()
                            }
                        }
                        is SDKState.WidgetLoaded.Ready -> {
                            loadCurrentUser()
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Handed to the graph as a lambda, so it runs whenever the graph needs a RemoteConfig rather
     * than when the graph is built. It throws if the manager has none yet.
     */
    private fun getRemoteConfigOrThrow(): RemoteConfig {
        return remoteConfigManager.getRemoteConfig()
            ?: throw IllegalStateException("SDK cannot be initialized. Required conditions not met.")
    }

    /**
     * The raw JSON result from the widget is decoded and routed to the callbacks by onUserFetched.
     */
    override fun getUser(onFailure: ((Throwable) -> Unit)?, userCallback: (User) -> Unit) {
        widgetJs.user.get { result ->
            this.onUserFetched(userCallback, onFailure, result)
        }
    }

    /**
     * Passes no onFailure, so a failed or empty user fetch here is dropped without any callback.
     */
    private fun loadCurrentUser() {
        getUser { user ->
            this.onUserAvailable(user)
        }
    }

    /**
     * Restores the earlier handler only while the SDK's handler is still the default. If something
     * else has replaced it since, that handler is left in place. previousCrashHandler is cleared
     * in either case.
     */
    private fun restoreCrashHandler() {
        if (Thread.getDefaultUncaughtExceptionHandler() is SDKCrashHandler) {
            previousCrashHandler?.let { previous ->
                Thread.setDefaultUncaughtExceptionHandler(previous)
                Timber.logInfo(
                    "FreshdeskSDK",
                    "Crash handler cleaned up and previous handler restored"
                )
            }
        }
        previousCrashHandler = null
    }

    /**
     * A null callback returns before anything is launched. Otherwise the coroutine suspends until
     * the first WidgetLoaded.Ready, runs the callback once and then drops its reference in
     * finally.
     */
    private fun setupInitializeCallback(callback: (() -> Unit)?) {
        if (callback == null) return

        var pendingCallback: (() -> Unit)? = callback
        sdkScope.dispatchMain {
            launch {
                try {
                    sdkStateMachine.stateFlow
                        .first { state -> state is SDKState.WidgetLoaded.Ready }

                    Timber.logInfo("FreshdeskSDK", "SDK is initialized and ready to use.")

                    pendingCallback?.invoke()
                } catch (e: Exception) {
                    Timber.logError("FreshdeskSDK", "SDK initialization failed with error: ${e.message}")
                } finally {
                    pendingCallback = null
                }
            }
        }
    }

    /**
     * A created user and a change to the authenticated state both re-fetch the user. The
     * script-loaded event is what lets widgetJs register its own listeners.
     */
    private fun registerBridgeListeners() {
        widgetToNativeBridge.on("user:created") { event, _ ->
            this.onUserCreated(event)
        }

        widgetToNativeBridge.on("user:statechange") { event, _ ->
            this.onUserStateChanged(event)
        }

        widgetToNativeBridge.on("widget:scriptLoaded") { event, _ ->
            this.onScriptLoaded(event)
        }
    }

    /**
     * Records whichever default handler is present now, then installs SDKCrashHandler with that
     * same handler. On a crash the lambda logs the thread and stack trace and blocks for up to
     * 1000 ms while the logger flushes.
     */
    private fun installCrashHandler() {
        val existingHandler = Thread.getDefaultUncaughtExceptionHandler()
        previousCrashHandler = existingHandler
        Thread.setDefaultUncaughtExceptionHandler(
            SDKCrashHandler(
                "com.dorvalin.sdk.freshdesk",
                { thread, throwable ->
                    Timber.logError("FreshdeskSDK", "SDKCrash:Thread:${thread.name}, Trace: ${throwable.stackTraceToString()}")
                    sdkLogger.flushBlocking(1000L)
                },
                existingHandler
            )
        )
    }

    private fun onUserCreated(event: Event) {
        Timber.d("User create event received")
        loadCurrentUser()
    }

    private fun onUserStateChanged(event: Event) {
        // The event is cast to UserState, and only the state string "authenticated" triggers a new
        // user fetch.
        if ((event as UserState).state == "authenticated") {
            loadCurrentUser()
        }
    }

    /**
     * The user becomes a sampling evaluator for the logger before the token request, so sampling
     * rules can take it into account even if no token comes back.
     */
    private fun onUserAvailable(user: User) {
        sdkLogger.addEvaluator(user)
        widgetJs.getToken { result ->
            val authToken = result.getOrNull()
            if (authToken != null) {
                // The token result is read as JSON of the form {"data":{"token":"abc"}}, which
                // yields the visitorToken "abc".
                val visitorToken =
                    gson
                        .fromJson(authToken, JsonObject::class.java)
                        .getAsJsonObject("data")
                        .get("token")
                        .asString

                backendConfigProvider.updateUserSession(user.alias, visitorToken)

                // A JWT from the stored SDK config is sent only when one is set. The push token
                // upload runs after both the session and the JWT have been given to
                // backendConfigProvider.
                val jwtToken = widgetConfigProvider.sdkConfig.jwt
                if (jwtToken != null) {
                    backendConfigProvider.updateJwt(jwtToken)
                }

                notificationManager.uploadPushToken()
            } else {
                Timber.e("Visitor token is null")
            }
        }
    }

    /**
     * Listener registration waits for the widget script to report that it has loaded.
     */
    private fun onScriptLoaded(event: Event) {
        Timber.logDebug("FreshdeskSDK", "Setting up listeners...")
        widgetJs.registerListeners()
    }

    /**
     * The default onError for runWhenRcReady, so callers that pass nothing get no reaction when
     * the state is too early.
     */
    private fun ignoreError(it: String) {}

    /**
     * Initializes or reinitializes the SDK. [callback], when provided, is invoked once the
     * state machine reaches [SDKState.WidgetLoaded.Ready].
     */
    fun initialize(context: Context, sdkConfig: SDKConfig, callback: (() -> Unit)?) {
        // On a repeat call, scope work is cancelled and the crash handler restored first.
        // Otherwise installCrashHandler below would record the SDK's own handler as the previous
        // one.
        if (this::sdkComponent.isInitialized) {
            Timber.logWarning("FreshdeskSDK", "SDK was previously initialized. Reinitializing...")
            sdkScope.cancelAll()
            restoreCrashHandler()
        }

        // A new graph replaces the old one on every call. It receives the application context, the
        // new config, FreshdeskSDK.sdkCore and the lazy remote-config lambda.
        sdkComponent =
            DaggerSDKComponent.builder()
                .setContext(context.applicationContext)
                .setSdkConfig(sdkConfig)
                .setSdkCore(FreshdeskSDK.sdkCore)
                .setRemoteConfigProvider { getRemoteConfigOrThrow() }
                .build()

        widgetComponent = sdkComponent.widgetComponentBuilder.build()
        // Must come before any use of the injected fields below. On reinitialization it swaps each
        // of them for instances from the new graph.
        sdkComponent.inject(this)

        // uprootAll runs first, so repeated initialization leaves exactly these two trees planted
        // instead of duplicates.
        Timber.apply {
            uprootAll()
            plant(consoleLogTree)
            plant(productionLogTree)
        }
        // The default rule is applied, the device and config evaluators are added, and only then
        // does sampling start and the upload get scheduled.
        sdkLogger.apply {
            applyDefaultRule()
            addEvaluator(DeviceSampleEvaluator(DeviceInfoUtils.getDeviceInfo(context)))
            addEvaluator(sdkConfig)
            startSampling(DeviceInfoUtils.getDeviceInfo(context))
            scheduleUpload(context)
        }

        installCrashHandler()
        registerBridgeListeners()

        // The ready callback is registered before the state observer, and both wait on the same
        // stateFlow.
        setupInitializeCallback(callback)
        setupStateObserver()
    }

    /**
     * Only logs. The JWT update has no other effect on this class whether it succeeds or fails.
     */
    private fun onJwtUpdated(result: Result<*>) {
        if (result.isSuccess) {
            Timber.d("User updated with new JWT successfully!")
        } else {
            Timber.e("Failed to update user with new JWT! ${result.exceptionOrNull()}")
        }
    }

    /**
     * An empty JWT is rejected. If the current widget config already has a JWT token, the next
     * steps depend on state. Otherwise notifications are unregistered and the widget is
     * reinitialized with the new JWT.
     */
    override fun authenticateAndUpdate(jwt: String) {
        if (jwt.isEmpty()) {
            Timber.logError("FreshdeskSDK", "JWT cannot be null or empty!")
            return
        }

        if (!widgetConfigProvider.getWidgetConfig().jwtAuthToken.isNullOrEmpty()) {
            val currentState = sdkStateMachine.state
            // After a failed init (for example a rejected JWT), the new JWT is stored in the SDK
            // config and the backend, and the widget is rebuilt from the updated widget config
            // instead of being sent a user update.
            if (currentState is SDKState.WidgetLoaded.InitFailed) {
                widgetConfigProvider.updateSdkConfig(
                    widgetConfigProvider.sdkConfig.copy(jwt = jwt)
                )
                backendConfigProvider.updateJwt(jwt)
                widgetJs.reInit(
                    widgetConfigProvider.getWidgetConfig().toJson()
                )
                return
            }

            // Only JWTExpired and Ready accept a live user update. In RCPending, for example, the
            // call is logged and ignored.
            if (
                currentState !is SDKState.WidgetLoaded.JWTExpired &&
                currentState !is SDKState.WidgetLoaded.Ready
            ) {
                Timber.d("Current SDK State(${sdkStateMachine.state}). Cannot invoke this method now!")
                return
            }

            // The JWT is wrapped by JwtTokenWrapper into the JSON body expected by user.update,
            // and the outcome is only logged.
            widgetJs
                .user
                .update(JwtTokenWrapper(jwt).toJson()) { result ->
                    this.onJwtUpdated(result)
                }
            return
        }

        // The unregister result is ignored, so the config update and reInit run whatever the
        // unregistering returned.
        notificationManager.unregisterFromNotifications { _ ->
            widgetConfigProvider.updateSdkConfig(
                widgetConfigProvider.sdkConfig.copy(jwt = jwt)
            )
            backendConfigProvider.updateJwt(jwt)
            widgetJs.reInit(
                widgetConfigProvider.getWidgetConfig().toJson()
            )
        }
    }

    /**
     * Three outcomes are possible. Success with JSON whose data is non-null calls userCallback.
     * Success with null data reports "User is empty". A failure passes its exception on. Anything
     * else, such as success with a null string, reports "Unable to get user!".
     */
    private fun onUserFetched(
        userCallback: (User) -> Unit,
        onFailure: ((Throwable) -> Unit)?,
        result: Result<String>
    ) {
        val json = result.getOrNull()
        val exception = result.exceptionOrNull()
        if (result.isSuccess && json != null) {
            Timber.d("User retrieved")
            gson.fromJson(json, UserResponse::class.java).data
                ?.let { user ->
                    userCallback(user)
                }
                ?: run {
                    onFailure?.invoke(Throwable("User is empty"))
                }
        } else if (result.isFailure && exception != null) {
            onFailure?.invoke(exception)
        } else {
            onFailure?.invoke(Throwable("Unable to get user!"))
        }
    }

    /**
     * The map becomes the JSON body of user.update, so mapOf("plan" to "pro") is sent as
     * {"plan":"pro"}. The result is only logged.
     */
    private fun updateUserProperties(customProperties: Map<String, Any?>) {
        widgetJs.user.update(gson.toJson(customProperties)) { result ->
            this.onUserPropertiesUpdated(result)
        }
    }

    private fun onUserPropertiesUpdated(result: Result<*>) {
        if (result.isFailure) {
            Timber.logError("FreshdeskSDK", "Failed to set user properties : ${result.exceptionOrNull()}")
        } else {
            Timber.logInfo("FreshdeskSDK", "User properties set successfully!")
        }
    }

    private fun onResetUserResult(
        result: Result<String>,
        onSuccess: (String) -> Unit,
        onFailure: (String) -> Unit
    ) {
        // Both callbacks are posted through dispatchMain, whichever thread delivered the result.
        sdkScope.dispatchMain {
            if (result.isSuccess) {
                Timber.logInfo("FreshdeskSDK", "User reset was successful")
                // The success message comes from the string resource. On failure, the exception's
                // localizedMessage is used, or "Reset user failed!" when there is none.
                onSuccess(sdkContext.getString(R.string.reset_user_success))
            } else {
                Timber.logInfo(
                    "FreshdeskSDK",
                    "User reset failed"
                )
                Timber.d(result.exceptionOrNull()?.stackTraceToString().toString())
                onFailure(result.exceptionOrNull()?.localizedMessage ?: "Reset user failed!")
            }
        }
    }

    /**
     * Outside WidgetLoaded.Ready this does nothing.
     */
    override fun dismissFreshdeskViews() {
        if (sdkStateMachine.stateFlow.value is SDKState.WidgetLoaded.Ready) {
            widgetJs.close()
        }
    }

    override fun getSDKBuildID(): String = "freshdesk-2.1.0+58.cec3d.dirty"

    override fun getSDKVersionName(): String = "2.2.0"

    override fun getSDKVersionCode(): Int = 220

    /**
     * Returns null if no listener was set, if null was set, or if the listener has been collected.
     */
    override fun getFreshdeskUserInteractionListener(): FreshdeskUserInteractionListener? =
        userInteractionListenerRef?.get()

    fun getLinkHandler(): FreshDeskSDKLinkHandler? {
        return linkHandlerRef?.get()
    }

    /**
     * Notifications are shown only while SDKWebViewActivity is not running.
     */
    override fun handleFCMNotification(messageData: Map<String, String>) {
        if (!SDKWebViewActivity.isRunning()) {
            notificationManager.showNotification(messageData)
        }
    }

    override fun isFreshdeskSDKNotification(messageData: Map<String, String>): Boolean {
        return notificationManager.isFromFreshdeskUser(messageData)
    }

    /**
     * The web view is launched first, and then the widget is told which view to show.
     */
    override fun openKnowledgeBase(context: Context) {
        context.launchWebView()
        widgetJs.openKb()
    }

    override fun openSupport(context: Context) {
        context.launchWebView()
        widgetJs.open()
    }

    /**
     * Only the non-null arguments become keys. A topicName of "Billing" with no id sends
     * {"name":"Billing"}, and two nulls send {}.
     */
    override fun openTopic(context: Context, topicName: String?, topicId: String?) {
        context.launchWebView()
        val params = mutableMapOf<String, String>()
        if (topicName != null) {
            params["name"] = topicName
        }
        if (topicId != null) {
            params["id"] = topicId
        }
        widgetJs.open(gson.toJson(params))
    }

    override fun setLinkHandler(linkHandler: FreshDeskSDKLinkHandler?) {
        // The old reference is cleared before replacement. Passing null stores a reference whose
        // get() is null, which clears the handler.
        linkHandlerRef?.clear()
        linkHandlerRef = WeakReference(linkHandler)
    }

    override fun setFreshdeskUserInteractionListener(
        freshdeskUserInteractionListener: FreshdeskUserInteractionListener?
    ) {
        userInteractionListenerRef?.clear()
        userInteractionListenerRef = WeakReference(freshdeskUserInteractionListener)
    }

    /**
     * Applied to the notification manager and persisted under "pref_key_notif_config".
     */
    override fun setNotificationConfig(config: NotificationConfig) {
        notificationManager.setConfig(config)
        preferences.saveObject("pref_key_notif_config", config)
    }

    override fun setPushRegistrationToken(deviceToken: String) {
        preferences.setDeviceToken(deviceToken)
    }

    /**
     * Whether the update runs is decided by jwtHelper.runUnlessAuthEnforced, which receives the
     * enforcement error text.
     */
    override fun setTicketProperties(properties: Map<String, Any>) {
        jwtHelper.runUnlessAuthEnforced(
            sdkContext.getString(R.string.properties_update_jwt_enforced_error)
        ) {
            updateTicketProperties(properties)
        }
    }

    override fun setUserProperties(properties: Map<String, Any>) {
        jwtHelper.runUnlessAuthEnforced(
            sdkContext.getString(R.string.properties_update_jwt_enforced_error)
        ) {
            updateUserProperties(properties)
        }
    }

    /**
     * Ticket properties are serialized to JSON and set on the widget without a result callback.
     */
    private fun updateTicketProperties(ticketProperties: Map<String, Any?>) {
        widgetJs.ticket.setProperties(gson.toJson(ticketProperties))
    }

    /**
     * Runs after notifications are unregistered. A stored JWT is removed from the SDK config and
     * blanked in the backend, and the widget user is then cleared. If no JWT was set, only the
     * clear happens.
     */
    override fun resetUser(onSuccess: (String) -> Unit, onFailure: (String) -> Unit) {
        notificationManager.unregisterFromNotifications { _ ->
            if (!widgetConfigProvider.sdkConfig.jwt.isNullOrEmpty()) {
                widgetConfigProvider.updateSdkConfig(
                    widgetConfigProvider.sdkConfig.copy(jwt = null)
                )
                backendConfigProvider.updateJwt("")
            }
            widgetJs.user.clear { result ->
                this.onResetUserResult(result, onSuccess, onFailure)
            }
        }
    }

    /**
     * A Map serializes to a JSON object, so mapOf("count" to 2) is sent as the string {"count":2}.
     */
    override fun trackEvent(eventName: String, eventData: Map<String, Any>) {
        val jsonObject = gson.toJsonTree(eventData).asJsonObject
        widgetJs.trackEvent(eventName, jsonObject.toString())
    }

    /**
     * The configuration is stored before the state is checked, so any later load or reInit picks
     * it up.
     */
    override fun setContentConfiguration(configuration: ContentConfiguration?) {
        widgetConfigProvider.updateSdkConfig(
            widgetConfigProvider.sdkConfig.copy(contentConfiguration = configuration)
        )

        // A reInit applies the change at once only in Ready or InitFailed. A failed reInit is
        // logged and not rethrown, and other states rely on the stored config.
        val stateAtCall = sdkStateMachine.state
        if (
            stateAtCall is SDKState.WidgetLoaded.Ready ||
            stateAtCall is SDKState.WidgetLoaded.InitFailed
        ) {
            try {
                widgetJs.reInit(
                    widgetConfigProvider.getWidgetConfig().toJson()
                )
            } catch (e: Exception) {
                Timber.logError("FreshdeskSDK", "setContentConfiguration: reInit failed: ${e.message}")
            }
        } else {
            Timber.logInfo(
                "FreshdeskSDK",
                "setContentConfiguration: applied; widget will pick up on next load (state=$stateAtCall)"
            )
        }
    }

    /**
     * True once initialize has assigned the component. It does not mean the widget is ready.
     */
    val isInitialized: Boolean
        get() = this::sdkComponent.isInitialized

    /**
     * Called only when the state is not Ready, so the Ready branch raises an error. Uninitialized
     * defers to the remote-config state for its wording.
     */
    private fun getNotReadyReason(): String = when (val state = sdkStateMachine.state) {
        is SDKState.WidgetLoaded.Ready ->
            error("Checked caller: widget is ready")

        SDKState.Uninitialized -> describeInitState()

        is SDKState.RCPending,
        is SDKState.RCReady ->
            "The Freshdesk widget is still loading. Wait until initialization completes, " +
                "then try again."

        is SDKState.WidgetLoaded.InitFailed ->
            "The Freshdesk widget failed to initialize (for example an invalid JWT on a " +
                "secured widget). Correct the configuration, then call " +
                "FreshdeskSDK.initialize(context, sdkConfig, initCallback) again."

        is SDKState.WidgetLoaded.JWTExpired ->
            "The Freshdesk SDK session has expired. Refresh the JWT (for example with " +
                "authenticateAndUpdate), then try again."
    }

    /**
     * Runs [block] when the widget is in [SDKState.WidgetLoaded.Ready]; otherwise passes
     * the reason it cannot run to [onError].
     *
     * Throws [IllegalStateException] when the SDK has not been initialized.
     */
    fun runWhenReady(block: () -> Unit, onError: (String) -> Unit) {
        // Checked first because sdkStateMachine is lateinit. Without this check a call before
        // initialize would throw UninitializedPropertyAccessException instead of the explanatory
        // message.
        requireInitialized()
        if (sdkStateMachine.state is SDKState.WidgetLoaded.Ready) {
            block()
            return
        }
        onError(getNotReadyReason())
    }

    /**
     * Runs [block] once the SDK state has reached at least [SDKState.RCPending]; otherwise
     * passes the reason it cannot run to [onError], which does nothing by default.
     *
     * Throws [IllegalStateException] when the SDK has not been initialized.
     */
    fun <R> runWhenRcReady(block: () -> R, onError: (String) -> Unit = ::ignoreError) {
        requireInitialized()
        // Runs block for any state that isAtLeast reports as not earlier than RCPending, and its
        // return value is discarded.
        if (sdkStateMachine.state.isAtLeast(SDKState.RCPending)) {
            block()
            return
        }
        onError(describeInitState())
    }

    /**
     * SDK_NOT_INITIALIZED_MESSAGE is the text of requireInitialized's failure, and
     * PREFERENCES_FILE_NAME is the name of the preferences file.
     */
    companion object {
        const val PREFERENCES_FILE_NAME = "com.dorvalin.sdk.freshdesk.preferences"
        const val SDK_NOT_INITIALIZED_MESSAGE =
            "SDK is not initialized. Call FreshdeskSDK.initialize(context, sdkConfig, initCallback)"
        const val OPEN_TICKET_FORM_EVENT = "open_ticket_form"
        const val PREFILL_TICKET_FORM_EVENT = "prefill_ticket_form"
        const val DISABLE_FIELDS_KEY = "disable_fields"
        const val HIDE_FIELDS_KEY = "hide_fields"
        const val HIDE_CHOICES_FIELDS_KEY = "hide_choices_fields"
        const val CLEAR_TICKET_FORM_EVENT = "clear_ticket_form"
        const val FORM_ID_KEY = "formId"
        const val FIELDS_KEY = "fields"
    }

}
