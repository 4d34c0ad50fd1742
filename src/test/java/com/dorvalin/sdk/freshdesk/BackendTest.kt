/*
 * Exercises the support SDK's repository against a local server. The server records each request
 * as a method, path and body line and keeps the last request's headers. Every call to repository()
 * builds a new Dagger component, so the SDK id and visitor session can differ per call. The server
 * sits in the companion so other test classes share it.
 */
package com.dorvalin.sdk.freshdesk

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import com.dorvalin.sdk.freshdesk.backend.network.NetworkManager
import com.dorvalin.sdk.freshdesk.backend.repository.FreshdeskRepositoryImpl
import com.dorvalin.sdk.freshdesk.core.SDKCore
import com.dorvalin.sdk.freshdesk.data.SDKConfig
import com.dorvalin.sdk.freshdesk.di.DaggerSDKComponent
import kotlinx.coroutines.runBlocking
import launch.Launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import servers.FreshdeskBackendServer

/**
 * The support SDK's backend calls, against the replacement server on this machine.
 */
@RunWith(RobolectricTestRunner::class)
class BackendTest {
    private lateinit var app: Application

    companion object {
        /**
         * lazy creates the server on first use, whether that comes from this class or from another
         * test reading BackendTest.server.
         */
        val server by lazy { FreshdeskBackendServer() }
        /**
         * Other tests derive variants by text replacement, such as "wc1" to "wc-default" below, or
         * "Disabled" to "Enabled" for enforced sign-in.
         */
        const val CONFIG = """{"sdkId":"sdk1","webChatConfig":{"webchatId":"wc1","userAuthenticationEnforcedState":"Disabled"},"androidPushNotificationSettings":{"androidPushNotificationEnabled":true}}"""
    }

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        Launch.prepareDevice(app)
        ReflectionHelpers.setStaticField(NetworkManager::class.java, "instance", null)
        // Put back before each test, since a test elsewhere removes the sdk1 config.
        server.configs["sdk1"] = CONFIG
    }

    private fun repository(sdkId: String = "sdk1", visitor: String? = null): FreshdeskRepositoryImpl {
        val component = DaggerSDKComponent.builder()
            .setContext(app)
            .setSdkConfig(SDKConfig(token = "account-token", host = server.host(), sdkID = sdkId))
            .setSdkCore(SDKCore())
            .setRemoteConfigProvider { error("no config") }
            .build() as DaggerSDKComponent.SDKComponentImpl
        // With a visitor, its alias and the token "visitor-token" go into the session before the
        // repository is made, so visitor-scoped calls carry them.
        visitor?.let { component.backendConfigProvider.get().updateUserSession(it, "visitor-token") }
        return component.provideFreshdeskRepositoryImpl()
    }

    @Test
    fun theConfigIsFetchedWithTheSdkHeadersAndParsed() = runBlocking {
        val config = repository().fetchRemoteConfig().getOrThrow()
        assertEquals("wc1", config.webChatConfig.webchatId)
        assertTrue(config.androidSettings.notificationsEnabled)
        // The GET has no body, so the recorded line ends with the space that separates the path
        // from the body.
        assertEquals("GET /webchat/v1/sdk/sdk1/config ", server.requests.last())
        assertEquals(listOf("account-token"), server.lastHeaders["x-webchat-token"])
        assertEquals(listOf(app.packageName), server.lastHeaders["X-App-Package-Name"])

        // The system property points the default config fetch at the local server, which then
        // serves the "default" entry.
        System.setProperty(FreshdeskRepositoryImpl.DEFAULT_CONFIG_URL_SETTING, server.defaultConfigUrl())
        server.configs["default"] = CONFIG.replace("wc1", "wc-default")
        assertEquals("wc-default", repository().fetchDefaultConfig().getOrThrow().webChatConfig.webchatId)
    }

    @Test
    fun aDeviceTokenIsRegisteredAndDeregisteredForTheVisitor() = runBlocking {
        val deviceId = repository(visitor = "visitor-1").registerDevice("push-token-1").getOrThrow()
        assertEquals(
            """POST /webchat/v1/sdk/sdk1/visitors/visitor-1/register-token {"deviceToken":"push-token-1","deviceProperties":{"deviceType":"android"}}""",
            server.requests.last()
        )
        assertEquals(listOf("visitor-token"), server.lastHeaders["x-fd-wc-token"])

        assertEquals(deviceId, repository(visitor = "visitor-1").unregisterDevice(deviceId).getOrThrow())
        assertEquals("""POST /webchat/v1/sdk/sdk1/visitors/visitor-1/deregister-token {"deviceId":"$deviceId"}""", server.requests.last())
    }

    @Test
    fun aServerErrorIsAFailure() = runBlocking {
        // Both come back as a failed Result rather than a thrown exception: the server has no
        // config for unknown-sdk and no record of that device id.
        assertTrue(repository(sdkId = "unknown-sdk").fetchRemoteConfig().isFailure)
        assertTrue(repository(visitor = "visitor-1").unregisterDevice("never-registered").isFailure)
    }

    @Test
    fun anOfflineCallFailsWithoutReachingTheServer() = runBlocking {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, null)
        // Cleared again after the connection is taken away, so the NetworkManager the repository
        // gets starts from the offline state.
        ReflectionHelpers.setStaticField(NetworkManager::class.java, "instance", null)
        val before = server.requests.size
        val result = repository(visitor = "visitor-1").registerDevice("push-token-2")
        assertEquals("No internet connection", result.exceptionOrNull()?.message)
        // An unchanged request count shows the call was refused before any request went out.
        assertEquals(before, server.requests.size)
    }
}
