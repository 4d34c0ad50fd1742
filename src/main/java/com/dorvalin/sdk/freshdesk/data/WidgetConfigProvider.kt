/*
 * Builds the web widget configuration from three sources: the current SDKConfig, the webchat id in
 * the remote config, and a device environment fixed at construction. The package info lookup runs
 * once. If the package is not found, the app version becomes "Unknown" in both the header and the
 * device meta. getWidgetConfig reads sdkConfig and calls remoteConfigProvider on every call, so a
 * config passed to updateSdkConfig takes effect on the next call.
 */
package com.dorvalin.sdk.freshdesk.data

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.dorvalin.sdk.freshdesk.backend.model.RemoteConfig
import com.dorvalin.sdk.freshdesk.data.content.toWireContentMap
import com.google.gson.Gson
import javax.inject.Inject

const val UNKNOWN = "Unknown"
const val FRESHDESK_SDK = "FreshdeskSDK"
const val ANDROID = "Android"
const val HIDE_CHAT_BUTTON = "hideChatButton"

internal class WidgetConfigProvider @Inject constructor(
    context: Context,
    var sdkConfig: SDKConfig,
    private val remoteConfigProvider: () -> RemoteConfig,
    private val gson: Gson,
) {

    private val packageInfo: PackageInfo? = try {
        context.packageManager.getPackageInfo(context.packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    /**
     * The header reads "FreshdeskSDK/2.2.0 (Android; <OS release>; <model>; <versionName or
     * Unknown>; <packageName>)" and is fixed for the life of this instance.
     */
    private val sdkEnvironment = SDKEnvironment(
        mobileSDKCustomHeader = "$FRESHDESK_SDK/2.2.0 " +
            "(Android; ${Build.VERSION.RELEASE}; ${Build.MODEL}; " +
            "${packageInfo?.versionName ?: UNKNOWN}; ${context.packageName})",
        deviceMeta = DeviceMeta(
            appVersion = packageInfo?.versionName ?: UNKNOWN,
            sdkVersion = "2.2.0"
        )
    )

    fun getWidgetConfig(): WebWidgetConfig = WebWidgetConfig(
        token = sdkConfig.token,
        host = sdkConfig.host,
        widgetId = remoteConfigProvider().webChatConfig.webchatId,
        jwtAuthToken = sdkConfig.jwt,
        contactProperties = ContactProperties(language = sdkConfig.locale),
        config = WebWidgetConfig.Config(
            content = sdkConfig.contentConfiguration?.toWireContentMap(gson) ?: emptyMap(),
            headerProperty = hashMapOf<String, Any>().apply {
                putAll(sdkConfig.headerProps)
                // This put runs after putAll, so hideChatButton is always true and replaces any
                // value a caller passes under that key.
                put(HIDE_CHAT_BUTTON, true)
            }
        ),
        sdkEnvironment = sdkEnvironment
    )

    fun updateSdkConfig(newConfig: SDKConfig) {
        sdkConfig = newConfig
    }
}
