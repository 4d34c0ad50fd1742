/*
 * Describes the device for JSON. The OS fields default from Build values, falling back to
 * "Unknown", while app and SDK versions must be supplied.
 */
package com.dorvalin.sdk.freshdesk.data

import android.os.Build

data class DeviceMeta(
    val os: String = "Android",
    val osVersion: String = Build.VERSION.RELEASE ?: "Unknown",
    val deviceModel: String = Build.MODEL ?: "Unknown",
    val manufacturer: String = Build.MANUFACTURER ?: "Unknown",
    val appVersion: String,
    val sdkVersion: String,
) : JsonSerializable()
