/*
 * Builds a flat string map that describes the device, the OS and the host app, under the fixed key
 * constants below. The app version values come from AppInfoUtils, so they read -1 or "unknown"
 * when package info is missing.
 */
package com.dorvalin.sdk.freshdesk.utils

import android.content.Context
import android.os.Build
import com.dorvalin.sdk.freshdesk.extensions.logError
import timber.log.Timber

object DeviceInfoUtils {
    const val manufacturerKey = "manufacturer"
    const val modelKey = "model"
    const val osKey = "os"
    const val osVersionKey = "os_version"
    const val osVersionCodeKey = "os_version_code"
    const val appVersionKey = "app_version"
    const val appVersionCodeKey = "app_version_code"
    const val sdkVersionCodeKey = "sdk_version_code"

    fun getDeviceInfo(context: Context): Map<String, String> {
        val deviceInfo = HashMap<String, String>()
        // The map is created before the try, so a failure part-way still returns the keys already
        // filled in, and the error is logged.
        try {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            val osVersion = Build.VERSION.RELEASE
            val osVersionCode = Build.VERSION.SDK_INT

            deviceInfo[manufacturerKey] = manufacturer
            deviceInfo[modelKey] = model
            deviceInfo[osKey] = "android"
            deviceInfo[osVersionKey] = osVersion
            deviceInfo[osVersionCodeKey] = osVersionCode.toString()

            deviceInfo[appVersionKey] = AppInfoUtils.getVersionName(context)
            deviceInfo[appVersionCodeKey] = AppInfoUtils.getVersionCode(context).toString()
            // A fixed literal, not read from the build.
            deviceInfo[sdkVersionCodeKey] = "220"

            return deviceInfo
        } catch (e: Exception) {
            Timber.logError("FreshdeskSDK", "getDeviceInfo ${e.stackTraceToString()}")
            return deviceInfo
        }
    }
}
