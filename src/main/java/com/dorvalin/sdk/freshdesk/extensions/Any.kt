/*
 * Queues a block to run later on the main thread, even when already called from it.
 */
package com.dorvalin.sdk.freshdesk.extensions

import android.os.Handler
import android.os.Looper

internal val mainHandler = Handler(Looper.getMainLooper())

internal fun runOnMainThread(block: () -> Unit) {
    mainHandler.post(block)
}
