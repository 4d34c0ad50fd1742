package com.dorvalin.sdk.freshdesk.core.stateManagement

import com.dorvalin.sdk.freshdesk.core.SDKScope
import com.dorvalin.sdk.freshdesk.core.stateManagement.SDKStateMachine.SDKState
import com.dorvalin.sdk.freshdesk.extensions.logInfo
import com.dorvalin.sdk.freshdesk.extensions.logWarning
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
internal class WidgetQueueManager @Inject constructor(
    private val sdkScope: SDKScope,
    private val sdkStateMachine: SDKStateMachine
) {

    /**
     * Tasks held here run in the order they were enqueued.
     */
    private var pendingTasks = ArrayDeque<() -> Unit>()
    private var currentState: SDKState = SDKState.Uninitialized

    /**
     * Collection starts at construction, so state changes are tracked before any caller enqueues.
     */
    init {
        startProcessing()
    }

    private fun startProcessing() {
        sdkScope.dispatchMain {
            sdkStateMachine.stateFlow.collect {
                onStateChanged(it)
            }
        }
    }

    /**
     * Runs the given task immediately if the SDK is at WidgetLoaded state.
     * Enqueues the task if the SDK is at RCReady state; otherwise the task is dropped.
     *
     * @param block The task to be executed or enqueued.
     */
    fun runOrEnqueue(block: () -> Unit) {
        // Tasks are run or queued only in WidgetLoaded or RCReady; in any other state they are
        // dropped with a warning.
        when (currentState) {
            is SDKState.WidgetLoaded -> block()
            is SDKState.RCReady -> {
                Timber.d("Enqueuing task, current state: $currentState")
                pendingTasks.addLast(block)
            }
            else -> Timber.logWarning(
                "FreshdeskSDK",
                "Task not enqueued: SDK must be at least in the RCReady state, " +
                        "current state: $currentState"
            )
        }
    }

    private fun onStateChanged(state: SDKState) {
        // Set before draining, so a queued task that calls runOrEnqueue runs at once instead of
        // being queued again.
        currentState = state

        if (state is SDKState.WidgetLoaded) {
            Timber.logInfo("FreshdeskSDK", "Running pending tasks from list of ${pendingTasks.size}")

            pendingTasks.forEach { it.invoke() }
            pendingTasks.clear()
        }
    }
}
