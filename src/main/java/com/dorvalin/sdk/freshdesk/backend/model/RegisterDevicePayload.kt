/*
 * Carries a device token with device properties, which default to one entry mapping deviceType to
 * android.
 */
package com.dorvalin.sdk.freshdesk.backend.model

internal data class RegisterDevicePayload(
    val deviceToken: String,
    val deviceProperties: Map<String, Any> = mapOf("deviceType" to "android")
)
