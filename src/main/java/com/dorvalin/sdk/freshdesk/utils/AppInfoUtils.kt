/*
 * Reads facts about the host app from the Android PackageManager: version name and code, package
 * info, label and launcher activity. getVersionName and getVersionCode go through getPackageInfo.
 * That method gets the manager from getPackageManagerSafe and the name from getPackageName, then
 * lets getPackageInfoFor pick the call for the API level. Where a failure is caught, the result
 * falls back to "unknown", -1, null or an empty string.
 */
package com.dorvalin.sdk.freshdesk.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import android.util.Log
import timber.log.Timber

object AppInfoUtils {
    fun getVersionName(context: Context): String {
        return getPackageInfo(context)?.versionName ?: "unknown"
    }

    fun getVersionCode(context: Context): Int {
        // On API 28 and up, longVersionCode is narrowed with toInt, which keeps its low 32 bits;
        // older releases read the deprecated int field. -1 means no package info was found.
        return getPackageInfo(context)?.let { info ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info.longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION")
                info.versionCode
            }
        } ?: -1
    }

    /**
     * Returns null when the manager is unavailable or the package name is empty. Only
     * NameNotFoundException is caught, so other errors reach the caller.
     */
    fun getPackageInfo(context: Context, flags: Int = 0): PackageInfo? {
        return try {
            getPackageManagerSafe(context)?.let { packageManager ->
                val packageName = getPackageName(context)
                if (packageName.isNotEmpty()) {
                    getPackageInfoFor(packageManager, packageName, flags)
                } else {
                    null
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("getPackageInfo", e.message.orEmpty())
            null
        }
    }

    fun getPackageInfoFor(
        packageManager: PackageManager, packageName: String, flags: Int
    ): PackageInfo {
        // API 33 added the PackageInfoFlags overload, so the int flags are widened to long there.
        return if (Build.VERSION.SDK_INT >= 33) {
            packageManager.getPackageInfo(
                packageName, PackageManager.PackageInfoFlags.of(flags.toLong())
            )
        } else {
            @Suppress("DEPRECATION")
            packageManager.getPackageInfo(packageName, flags)
        }
    }

    fun getPackageManagerSafe(context: Context): PackageManager? {
        return try {
            context.packageManager
        } catch (e: Exception) {
            Log.e("getPackageManager", e.message.orEmpty())
            null
        }
    }

    fun getPackageName(context: Context): String {
        return context.applicationInfo.packageName
    }

    fun getAppName(appContext: Context): String {
        return try {
            appContext.packageManager.getApplicationLabel(appContext.applicationInfo)
                .toString()
        } catch (t: Exception) {
            Timber.e("getAppName failed: ${t.stackTraceToString()}")
            ""
        }
    }

    /**
     * Returns the first activity in this package that answers MAIN with LAUNCHER, or null if none
     * resolves.
     */
    fun getLauncherActivityName(context: Context): String? {
        val launchIntent = Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(context.packageName)

        val packageManager: PackageManager = context.packageManager
        val resolveInfo: ResolveInfo? = packageManager.queryIntentActivities(launchIntent, 0)
            .firstOrNull()

        return resolveInfo?.activityInfo?.name
    }
}
