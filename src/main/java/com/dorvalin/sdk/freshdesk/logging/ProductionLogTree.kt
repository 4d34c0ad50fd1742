/*
 * Routes Timber calls tagged FreshdeskSDK to the injected sampling Logger, turning the Android
 * priority into a level name and the message into one line of limited length.
 */
package com.dorvalin.sdk.freshdesk.logging

import android.util.Log
import com.dorvalin.logging.sampling.Logger
import javax.inject.Inject
import timber.log.Timber

/**
 * This limit is 4096 characters, since take() counts chars, not bytes.
 */
const val maxPayloadLength = 4 * 1024

internal class ProductionLogTree @Inject constructor(val sdkLogger: Logger) : Timber.Tree() {

    /**
     * An unknown priority throws, which aborts that log call.
     */
    private fun priorityToString(priority: Int) = when (priority) {
        Log.DEBUG -> "DEBUG"
        Log.WARN -> "WARN"
        Log.VERBOSE -> "VERBOSE"
        Log.INFO -> "INFO"
        Log.ERROR -> "ERROR"
        Log.ASSERT -> "ASSERT"
        else -> throw IllegalStateException("Unknown Priority : $priority")
    }

    override fun isLoggable(tag: String?, priority: Int): Boolean {
        return tag == "FreshdeskSDK"
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        sdkLogger.sample {
            level = priorityToString(priority)
            // Newlines are dropped before trimming and cutting, so a 5000-char message keeps its
            // first 4096 chars.
            payload = message.replace("\n", "").trim().take(maxPayloadLength)
        }
    }
}
