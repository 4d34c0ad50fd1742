package com.dorvalin.sdk.freshdesk.backend.repository

import android.content.Context
import com.dorvalin.logging.LogUploader
import com.dorvalin.logging.log.LogEntry
import com.dorvalin.logging.log.LogSession
import com.dorvalin.sdk.freshdesk.backend.api.FreshdeskBackendApi
import com.dorvalin.sdk.freshdesk.backend.api.REMOTE_CONFIG_URL
import com.dorvalin.sdk.freshdesk.backend.api.SDK_NAME
import com.dorvalin.sdk.freshdesk.backend.api.SDK_VERSION
import com.dorvalin.sdk.freshdesk.backend.model.CommonResponse
import com.dorvalin.sdk.freshdesk.backend.model.RegisterDevicePayload
import com.dorvalin.sdk.freshdesk.backend.model.RemoteConfig
import com.dorvalin.sdk.freshdesk.backend.model.UnRegisterDevicePayload
import com.dorvalin.sdk.freshdesk.backend.network.BackendConfigProvider
import com.dorvalin.sdk.freshdesk.backend.utils.stripProtocol
import com.dorvalin.sdk.freshdesk.logging.HaystackPayload
import com.dorvalin.sdk.freshdesk.utils.AppInfoUtils
import android.os.Build
import javax.inject.Inject

internal class FreshdeskRepositoryImpl @Inject constructor(
    private val backendConfigProvider: BackendConfigProvider,
    private val backendApi: FreshdeskBackendApi,
    private val context: Context
) : FreshdeskRepository, LogUploader {

    private val sdkId: String
        get() = backendConfigProvider.backendConfig.sdkId

    private fun <T> CommonResponse<T>.unwrap(): T =
        data ?: throw IllegalStateException(error?.details ?: message)

    override suspend fun fetchRemoteConfig(): Result<RemoteConfig> = runCatching {
        backendApi.fetchConfig(sdkId).unwrap()
    }

    override suspend fun fetchDefaultConfig(): Result<RemoteConfig> = runCatching {
        backendApi.fetchDefaultConfig(System.getProperty(DEFAULT_CONFIG_URL_SETTING, REMOTE_CONFIG_URL)).unwrap()
    }

    override suspend fun registerDevice(deviceToken: String): Result<String> = runCatching {
        val visitorAlias = backendConfigProvider.backendConfig.visitorAlias
            ?: throw IllegalStateException("No visitor to register the device for")
        backendApi.registerDevice(sdkId, visitorAlias, RegisterDevicePayload(deviceToken)).unwrap().deviceId
    }

    override suspend fun unregisterDevice(deviceId: String): Result<String> = runCatching {
        val visitorAlias = backendConfigProvider.backendConfig.visitorAlias
            ?: throw IllegalStateException("No visitor to unregister the device for")
        backendApi.deregisterDevice(sdkId, visitorAlias, UnRegisterDevicePayload(deviceId)).unwrap()
    }

    /**
     * Sends one session's entries as a Haystack payload to the log endpoint of the backend host.
     */
    override suspend fun upload(session: LogSession, entries: List<LogEntry>): Boolean {
        val config = backendConfigProvider.backendConfig
        val payload = HaystackPayload(
            meta = HaystackPayload.Meta(
                userAgentName = SDK_NAME,
                userAgentVersion = SDK_VERSION,
                userAgentOS = "Android",
                userAgentOSVersion = Build.VERSION.RELEASE,
                appType = session.applicationIdentifier,
                appVersion = AppInfoUtils.getVersionName(context),
                userId = config.visitorAlias
            ),
            events = entries.map { HaystackPayload.Event(timestamp = it.timeStamp, message = "${it.level}: ${it.payload}") }
        )
        val url = "https://${stripProtocol(config.host)}/$HAYSTACK_LOG_PATH"
        return backendApi.postHaystackLog(url, config.accountToken, payload).isSuccessful
    }

    companion object {
        /** The setting that points the fixed default-config URL elsewhere. */
        const val DEFAULT_CONFIG_URL_SETTING = "com.dorvalin.sdk.freshdesk.defaultConfigUrl"
        const val HAYSTACK_LOG_PATH = "haystack/v1/logs"
    }
}
