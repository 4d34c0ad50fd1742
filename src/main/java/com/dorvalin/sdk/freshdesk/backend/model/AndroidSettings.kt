/*
 * Maps the JSON key androidPushNotificationEnabled onto the notificationsEnabled flag.
 */
package com.dorvalin.sdk.freshdesk.backend.model

import com.google.gson.annotations.SerializedName

internal data class AndroidSettings(
    @SerializedName("androidPushNotificationEnabled")
    val notificationsEnabled: Boolean
)
