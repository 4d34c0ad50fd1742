/*
 * Request payload that carries only the deviceId of the device to unregister.
 */
package com.dorvalin.sdk.freshdesk.backend.model

internal data class UnRegisterDevicePayload(
    val deviceId: String,
)
