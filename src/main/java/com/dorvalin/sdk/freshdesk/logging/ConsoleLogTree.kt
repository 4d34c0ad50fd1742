/*
 * A Timber debug tree that writes lines to Logcat only while SDKConfig's debug mode is on and only
 * when the tag is FreshdeskSDK. The same check runs in isLoggable and in log.
 */
package com.dorvalin.sdk.freshdesk.logging

import com.dorvalin.sdk.freshdesk.data.SDKConfig
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
internal class ConsoleLogTree @Inject constructor(private val sdkConfig: SDKConfig) : Timber.DebugTree() {
    override fun isLoggable(tag: String?, priority: Int): Boolean {
        // debugMode is read on each call and is not cached.
        return sdkConfig.debugMode && (tag == "FreshdeskSDK")
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (sdkConfig.debugMode && (tag == "FreshdeskSDK")) {
            super.log(priority, "FreshdeskSDK", message, t)
        }
    }
}
