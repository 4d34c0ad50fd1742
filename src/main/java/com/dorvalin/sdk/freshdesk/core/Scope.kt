/*
 * Contract for launching coroutines on the IO, Main or Default dispatchers and for cancelling them
 * together.
 */
package com.dorvalin.sdk.freshdesk.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

interface Scope {
    fun dispatchIo(block: suspend CoroutineScope.() -> Unit): Job
    fun dispatchMain(block: suspend CoroutineScope.() -> Unit): Job
    fun dispatchDefault(block: suspend CoroutineScope.() -> Unit): Job
    fun cancelAll()
}
