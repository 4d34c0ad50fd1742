/*
 * Response model holding the deviceId returned when a device is registered.
 */
package com.dorvalin.sdk.freshdesk.backend.model

internal data class RegisterDeviceResponse(val deviceId: String)
