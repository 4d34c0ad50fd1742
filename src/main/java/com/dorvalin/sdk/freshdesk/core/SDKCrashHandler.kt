package com.dorvalin.sdk.freshdesk.core

/**
 * Caps the cause walk. Starting at depth 0, the root and up to 8 nested causes are scanned, so 9
 * throwables at most.
 */
private const val MAX_CAUSE_DEPTH = 8

/**
 * Walks the [Throwable] cause chain, starting at [depth], and returns true
 * as soon as any frame's declaring class name starts with [prefix].
 *
 * This is a best-effort heuristic: causes nested more than [MAX_CAUSE_DEPTH]
 * `cause` wrappers deep are not inspected.
 * Expected false-positive: A host throwable whose stack passes through SDK frames
 * (e.g. a thrown-and-rethrown RuntimeException above an SDK call) is reported as an
 * SDK crash even though the original cause may be the host's.
 */
internal fun Throwable.hasStackFrameWithPrefix(
    prefix: String,
    depth: Int = 0,
): Boolean {
    var current: Throwable = this
    var currentDepth = depth
    while (true) {
        for (frame in current.stackTrace) {
            if (frame.className.startsWith(prefix)) return true
        }
        val next = current.cause
        // The identity check stops a throwable that is its own cause from looping forever. The
        // depth cap also bounds longer cycles.
        if (next == null || next === current || currentDepth >= MAX_CAUSE_DEPTH) return false
        currentDepth++
        current = next
    }
}

/**
 * Uncaught-exception handler that runs SDK-crash cleanup and forwards the throwable
 * to the previous handler.
 *
 * Crash routing:
 *  - SDK crash → [onSdkCrash] callback, then forward
 *  - Host crash → forward only
 *
 * If [onSdkCrash] itself throws, the exception is swallowed so forwarding still occurs.
 * If no previous handler exists (or it is this handler), rethrows the throwable.
 *
 * @param packagePrefix Package prefix identifying SDK stack frames
 *   (e.g. `com.dorvalin.sdk.freshdesk`).
 * @param onSdkCrash Callback for SDK cleanup on SDK-originated crashes.
 *   Anything it throws is ignored.
 * @param delegate Previous default handler. May be null.
 */
internal class SDKCrashHandler(
    private val packagePrefix: String,
    private val onSdkCrash: (Thread, Throwable) -> Unit,
    private val delegate: Thread.UncaughtExceptionHandler?,
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        val isSdkCrash = throwable.hasStackFrameWithPrefix(packagePrefix)

        if (isSdkCrash) {
            // A failing cleanup must not stop the throwable from reaching the delegate.
            runCatching { onSdkCrash(thread, throwable) }
        }

        // The `!==` check prevents endless recursion when this handler was passed in as its own
        // delegate.
        if (delegate != null && delegate !== this) {
            delegate.uncaughtException(thread, throwable)
        } else {
            // With no usable delegate the throwable is rethrown from the handler, not dropped.
            throw throwable
        }
    }
}
