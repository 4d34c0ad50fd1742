/*
 * Drives the support SDK the way the game's plugin does, through PluginFreshdesk's static calls,
 * with the local server answering config and device requests. Robolectric's shadow WebView records
 * the last HTML loaded and the last script evaluated. The test reads these to see what the SDK
 * asked of the page. It answers in the page's place through the bridge's event methods and the
 * promise interface. Most tests call init() first. It waits for the widget page, sends the two
 * load events in order, and waits until the plugin flags itself initialized.
 */
package com.dorvalin.sdk.freshdesk

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dorvalin.sdk.freshdesk.backend.network.NetworkManager
import com.dorvalin.sdk.freshdesk.backend.repository.FreshdeskRepositoryImpl
import com.dorvalin.sdk.freshdesk.core.JSPromiseCallback
import com.dorvalin.sdk.freshdesk.core.stateManagement.SDKStateMachine.SDKState
import com.dorvalin.sdk.freshdesk.databinding.ActivityWebWidgetBinding
import com.dorvalin.sdk.freshdesk.ui.SDKWebViewActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.renbetor.vplugin.freshdesk.PluginFreshdesk
import launch.Launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.obsatix.notifies.fcm.HGFirebaseMessagingService
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.util.ReflectionHelpers
import timber.log.Timber

/**
 * The support SDK as Unity drives it through PluginFreshdesk. Robolectric's WebView runs no
 * script, so the test plays the widget page: it sends the page's events to the bridge and answers
 * the page's promises.
 */
@RunWith(RobolectricTestRunner::class)
class FreshdeskSdkTest {
    private lateinit var app: Application
    private lateinit var activity: Activity
    private val server = BackendTest.server
    /**
     * Both getters read anew on each use, so they follow whatever core the SDK object holds at
     * that moment.
     */
    private val core get() = FreshdeskSDK.sdkCore
    private val page get() = shadowOf(core.sdkWebView)

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        Launch.prepareDevice(app)
        ReflectionHelpers.setStaticField(NetworkManager::class.java, "instance", null)
        // The plugin's static flag and stored push token are reset so that no state from another
        // test leaks in.
        ReflectionHelpers.setStaticField(PluginFreshdesk::class.java, "sInitialized", false)
        ReflectionHelpers.setStaticField(PluginFreshdesk::class.java, "mPushToken", null)
        System.setProperty(FreshdeskRepositoryImpl.DEFAULT_CONFIG_URL_SETTING, server.defaultConfigUrl())
        // With no default config on the server, the default fetch finds nothing either.
        server.configs.remove("default")
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Runs pending main-thread tasks, checks, then sleeps 25 ms so background threads can
     * progress. It does this up to 200 rounds, roughly five seconds, before failing with the given
     * description.
     */
    private fun idleUntil(what: String, condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        fail("timed out waiting for $what")
    }

    private fun init(enforced: Boolean = false) {
        // enforced swaps the config's userAuthenticationEnforcedState from "Disabled" to
        // "Enabled".
        server.configs["sdk1"] = BackendTest.CONFIG.replace("Disabled", if (enforced) "Enabled" else "Disabled")
        PluginFreshdesk.InitSdk(activity, "account-token", server.host(), "sdk1", "en", null, true)
        idleUntil("the widget page") { core.isInitialized && page.lastLoadDataWithBaseURL != null }
        assertTrue(page.lastLoadDataWithBaseURL.data.contains("window.fdWidget ="))
        // the page's script ran and its widget loaded
        core.widgetToNativeBridge.onWidgetEvent("widget:scriptLoaded", "{}")
        core.widgetToNativeBridge.onWidgetEvent("widget:loaded", "{}")
        // The wait ends once the plugin's sInitialized flag turns true after the two events.
        idleUntil("the widget to be ready") { ReflectionHelpers.getStaticField<Boolean>(PluginFreshdesk::class.java, "sInitialized") }
    }

    /** Settles the page's last promise with payload. */
    private fun answerPromise(script: String, payload: String) {
        // Waits until the last evaluated script holds the expected call. The promise key is then
        // taken from its onPromiseSuccess(' argument, so a script with onPromiseSuccess('k3',
        // yields k3.
        idleUntil(script) { page.lastEvaluatedJavascript?.contains(script) == true }
        val key = Regex("onPromiseSuccess\\('([^']+)'").find(page.lastEvaluatedJavascript)!!.groupValues[1]
        (page.getJavascriptInterface(JSPromiseCallback.INTERFACE_NAME) as JSPromiseCallback).onPromiseSuccess(key, payload)
    }

    @Test
    fun initReachesReadyAndRegistersTheStoredPushToken() {
        // Given before init, so the token has to be kept until the visitor is known.
        PluginFreshdesk.RegisterPushToken("push-token-7")
        init()
        assertEquals(SDKState.WidgetLoaded.Ready, core.sdkStateMachine.state)
        // Answers the page's two promises in order, the visitor alias and then the widget token.
        // The registration then goes to visitor-7's path and carries that token as x-fd-wc-token.
        answerPromise("fdWidget.user.get()", """{"data":{"alias":"visitor-7"}}""")
        answerPromise("fdWidget.getToken()", """{"data":{"token":"widget-token-7"}}""")
        idleUntil("the device registration") { server.requests.any { it.contains("/visitors/visitor-7/register-token") } }
        assertTrue(server.requests.last { it.contains("register-token") }.contains("\"deviceToken\":\"push-token-7\""))
        assertEquals(listOf("widget-token-7"), server.lastHeaders["x-fd-wc-token"])
    }

    @Test
    fun showHomeOpensTheSupportScreenOnTheWidgetHome() {
        init()
        PluginFreshdesk.ShowHome()
        idleUntil("the widget to open") { page.lastEvaluatedJavascript?.contains("fdWidget.open(") == true }
        // The options JSON sits inside a script string, so its quotes arrive escaped.
        assertTrue(page.lastEvaluatedJavascript.contains("""{\"home\": true}"""))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(SDKWebViewActivity::class.java.name, started.component!!.className)

        // Starts the recorded intent as a real activity. This checks that the SDK's shared WebView
        // is the container's first child and the progress bar is hidden. isRunning follows the
        // activity until it is destroyed.
        val controller = Robolectric.buildActivity(SDKWebViewActivity::class.java, started).setup()
        val screen = controller.get()
        val content = screen.findViewById<android.view.ViewGroup>(android.R.id.content)
        val binding = ActivityWebWidgetBinding.bind(content!!.getChildAt(0))
        assertEquals(core.sdkWebView, binding.flWebViewContainer.getChildAt(0))
        assertEquals(View.GONE, binding.progressBar.visibility)
        assertTrue(SDKWebViewActivity.isRunning())
        controller.destroy()
        assertFalse(SDKWebViewActivity.isRunning())
    }

    @Test
    fun ticketPropertiesAreRefusedWhileAuthenticationIsEnforced() {
        init(enforced = true)
        // The tags hold a duplicate and an empty string. Once accepted, they arrive as the single
        // value "vip" under cf_custom_tags, while the field cf_server keeps its value.
        PluginFreshdesk.SetTicketProperty("""{"tags":["vip","","vip"],"fields":[{"cf_server":"S12"}]}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(page.lastEvaluatedJavascript.orEmpty().contains("ticket.setProperties"))

        // Clearing the flag lets init run again, this time with enforcement off.
        ReflectionHelpers.setStaticField(PluginFreshdesk::class.java, "sInitialized", false)
        init(enforced = false)
        PluginFreshdesk.SetTicketProperty("""{"tags":["vip","","vip"],"fields":[{"cf_server":"S12"}]}""")
        idleUntil("the properties") { page.lastEvaluatedJavascript?.contains("ticket.setProperties") == true }
        assertTrue(page.lastEvaluatedJavascript.contains("""\"cf_custom_tags\":\"vip\""""))
        assertTrue(page.lastEvaluatedJavascript.contains("""\"cf_server\":\"S12\""""))
    }

    @Test
    fun aWidgetEventReachesALocalBroadcast() {
        init()
        val received = ArrayList<Intent>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received.add(intent)
            }
        }, IntentFilter("unreadCount:notify"))
        // The bridge re-sends a widget event as a local broadcast whose action and int extra key
        // are both the event name, here carrying count 3.
        core.widgetToNativeBridge.onFreshdeskEvent("unreadCount:notify", """{"count":3}""")
        idleUntil("the broadcast") { received.isNotEmpty() }
        assertEquals(3, received[0].getIntExtra("unreadCount:notify", 0))
    }

    @Test
    fun aSupportPushShowsANotificationThatOpensItsTopic() {
        init()
        val service = Robolectric.setupService(HGFirebaseMessagingService::class.java)
        // An FCM messaging intent whose content JSON names the support SDK as source and carries a
        // topic name, a topic id and a body.
        service.onStartCommand(Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
            .putExtra("from", "fcm")
            .putExtra("content", """{"source":"freshdesk_user","topic_name":"Billing","topic_id":"7","body":"We replied"}"""), 0, 1)
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        idleUntil("the notification") { shadowOf(notifications).allNotifications.isNotEmpty() }
        val shown: Notification = shadowOf(notifications).allNotifications[0]
        assertEquals("fd_conv_notif_ch", shown.channelId)
        assertEquals("Billing", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("We replied", shown.extras.getString(Notification.EXTRA_TEXT))
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(SDKWebViewActivity::class.java.name, tap.component!!.className)
        assertEquals("7", tap.getStringExtra("topic_id"))
    }

    @Test
    fun theStateMachineRefusesTransitionsItsStateDoesNotAllow() {
        // With neither the sdk1 nor the default config on the server, the config fetch fails and
        // the machine falls back to Uninitialized.
        server.configs.remove("sdk1")
        PluginFreshdesk.InitSdk(activity, "account-token", server.host(), "sdk1", "en", null, true)
        idleUntil("the failed config") { core.isInitialized && core.remoteConfigManager.rcState.value.name == "FAILED" }
        idleUntil("the machine to go back") { core.sdkStateMachine.state == SDKState.Uninitialized }
        core.widgetToNativeBridge.onWidgetEvent("widget:loaded", "{}")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SDKState.Uninitialized, core.sdkStateMachine.state)
        assertNull(page.lastLoadDataWithBaseURL)
    }

    @Test
    fun theSdkStaysOnlineWhileAnotherNetworkCarriesTheConnection() {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Callbacks present before getInstance are set aside, so the one NetworkManager registers
        // is found by difference. single fails if it registered none or several.
        val others = connectivity.networkCallbacks.toSet()
        val manager = NetworkManager.getInstance(app)
        val callback = (connectivity.networkCallbacks - others).single()
        // Two shadow networks, with ids 1 and 2, stand for the Wi-Fi and the cellular connection.
        val wifi = ShadowNetwork.newInstance(1)
        val cellular = ShadowNetwork.newInstance(2)
        callback.onAvailable(wifi)
        // the phone leaves the Wi-Fi: cellular comes up before the Wi-Fi is reported lost
        callback.onAvailable(cellular)
        callback.onLost(wifi)
        // Losing the Wi-Fi leaves cellular up, so the SDK stays online; only losing cellular as
        // well takes it offline.
        assertTrue(manager.networkAvailable)
        callback.onLost(cellular)
        assertFalse(manager.networkAvailable)
    }

    @Test
    fun anSdkCrashLogsItsOwnTrace() {
        val logged = ArrayList<String>()
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                logged.add(message)
            }
        }
        init()
        // Planted after init so that only the crash below is captured. runCatching keeps whatever
        // the installed handler throws from ending the test.
        Timber.plant(tree)
        try {
            runCatching { Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("widget broke")) }
        } finally {
            // Uprooted in finally so the tree does not go on collecting in later tests.
            Timber.uproot(tree)
        }
        assertTrue(logged.any { it.startsWith("SDKCrash") && it.contains("IllegalStateException: widget broke") })
    }
}
