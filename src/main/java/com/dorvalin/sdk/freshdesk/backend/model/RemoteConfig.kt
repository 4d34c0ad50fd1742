/*
 * Top-level configuration, where Gson fills androidSettings from the JSON key
 * androidPushNotificationSettings.
 */
package com.dorvalin.sdk.freshdesk.backend.model

import com.google.gson.annotations.SerializedName

internal data class RemoteConfig(
    val sdkId: String,
    val webChatConfig: WebChatConfig,
    @SerializedName("androidPushNotificationSettings") val androidSettings: AndroidSettings,
)
