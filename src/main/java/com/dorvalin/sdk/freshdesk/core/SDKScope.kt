/*
 * Launches coroutines into three long-lived scopes bound to the IO, Main and Default dispatchers.
 * Each scope has its own parent Job, so cancelAll can stop everything started through this object
 * in one call.
 */
package com.dorvalin.sdk.freshdesk.core

import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class SDKScope @Inject constructor() : Scope {

    /**
     * These are plain Jobs, not SupervisorJobs. A child that fails cancels its parent, which also
     * cancels every sibling in that scope, and later launches into it never run.
     */
    private val ioJob = Job()
    private val mainJob = Job()
    private val defaultJob = Job()

    // Dispatchers.IO for blocking I/O work.
    private val ioScope = CoroutineScope(Dispatchers.IO + ioJob)

    // Dispatchers.Main for UI work.
    private val mainScope = CoroutineScope(Dispatchers.Main + mainJob)

    // Dispatchers.Default for CPU-bound background work.
    private val defaultScope = CoroutineScope(Dispatchers.Default + defaultJob)


    override fun dispatchIo(block: suspend CoroutineScope.() -> Unit): Job = ioScope.launch(block = block)

    override fun dispatchMain(block: suspend CoroutineScope.() -> Unit): Job = mainScope.launch(block = block)

    override fun dispatchDefault(block: suspend CoroutineScope.() -> Unit): Job = defaultScope.launch(block = block)

    /**
     * The Jobs are not replaced after cancellation. Later dispatch calls return Jobs that are
     * already cancelled, and their blocks do not execute.
     */
    override fun cancelAll() {
        ioJob.cancel()
        mainJob.cancel()
        defaultJob.cancel()
    }
}
