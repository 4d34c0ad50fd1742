/*
 * Logging helpers for the SDK that wrap Timber and take message lambdas, plus one helper that
 * writes errors straight to Logcat. The tagged calls go through logWithPriority, which sets the
 * tag for the next Timber call, replaces empty text and picks the Timber method that matches the
 * priority.
 */
package com.dorvalin.sdk.freshdesk.extensions

import android.util.Log
import timber.log.Timber

/**
 * Goes around Timber, so the line reaches Logcat even when no tree is planted.
 */
internal fun logErrorToLogcat(tag: String = "FreshdeskSDK", message: () -> String) {
    Log.e(tag, message())
}

/**
 * The lambda runs before any tree is checked, so the message is always built, even when it is then
 * filtered out.
 */
internal inline fun logDebug(tag: String = "FreshdeskSDK", message: () -> String) {
    Timber.logDebug(tag, message())
}

internal inline fun logInfo(tag: String = "FreshdeskSDK", message: () -> String) {
    Timber.logInfo(tag, message())
}

internal inline fun logError(tag: String = "FreshdeskSDK", message: () -> String) {
    Timber.logError(tag, message())
}

internal inline fun logWarning(tag: String = "FreshdeskSDK", message: () -> String) {
    Timber.logWarning(tag, message())
}

internal fun Timber.Forest.logDebug(tag: String, message: String, t: Throwable? = null) {
    logWithPriority(Log.DEBUG, tag, message, t)
}

internal fun Timber.Forest.logError(tag: String, message: String, t: Throwable? = null) {
    logWithPriority(Log.ERROR, tag, message, t)
}

internal fun Timber.Forest.logInfo(tag: String, message: String, t: Throwable? = null) {
    logWithPriority(Log.INFO, tag, message, t)
}

internal fun Timber.Forest.logWarning(tag: String, message: String, t: Throwable? = null) {
    logWithPriority(Log.WARN, tag, message, t)
}

internal fun Timber.Forest.logAssert(tag: String, message: String, t: Throwable? = null) {
    logWithPriority(Log.ASSERT, tag, message, t)
}

private fun Timber.Forest.logWithPriority(
    priority: Int,
    tag: String,
    message: String,
    t: Throwable? = null,
) {
    val tagWithCategory = tag
    // Timber uses this tag only for the next log call on this thread, so it has to be set just
    // before the call below.
    tag(tagWithCategory)
    val messageToLog =
        message.ifEmpty { "<Empty Log>" }
    when (priority) {
        Log.VERBOSE -> v(t, messageToLog)
        Log.DEBUG -> d(t, messageToLog)
        Log.INFO -> i(t, messageToLog)
        Log.WARN -> w(t, messageToLog)
        Log.ERROR -> e(t, messageToLog)
        Log.ASSERT -> wtf(t, messageToLog)
        else -> error("Unknown priority level")
    }
}

/**
 * These pass no tag, so ConsoleLogTree, which accepts only the FreshdeskSDK tag, drops them.
 */
internal inline fun logDebug(message: () -> String) {
    Timber.d(message())
}

internal inline fun logError(message: () -> String) {
    Timber.e(message())
}

internal inline fun logInfo(message: () -> String) {
    Timber.i(message())
}

internal inline fun logVerbose(message: () -> String) {
    Timber.v(message())
}

internal inline fun logWarning(message: () -> String) {
    Timber.w(message())
}

/**
 * A debug line under the given tag.
 */
internal fun Timber.Forest.d(tag: String, message: String) {
    logWithPriority(Log.DEBUG, tag, message)
}
