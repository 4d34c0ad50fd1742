/*
 * Wraps each widget command of the inherited JavaScript interface so it goes through
 * WidgetQueueManager.runOrEnqueue instead of running straight away. Each override captures the
 * parent call, with its arguments and callback, in a lambda and hands it to the queue manager,
 * which decides when it runs. The ticket and user objects are replaced by anonymous subclasses
 * that route their methods the same way. Callers keep the same interface, and only the timing of
 * each call is left to the queue manager.
 */
package com.dorvalin.sdk.freshdesk.core

import com.dorvalin.sdk.freshdesk.core.stateManagement.WidgetQueueManager
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class WidgetJS @Inject constructor(
    jsEvaluator: SDKJSEvaluator,
    private val queueManager: WidgetQueueManager
) : FDWidgetInterfaceImpl(jsEvaluator) {

    override fun ticket(command: String) {
        queueManager.runOrEnqueue { super.ticket(command) }
    }

    override fun close() {
        queueManager.runOrEnqueue { super.close() }
    }

    override fun reInit(config: String) {
        queueManager.runOrEnqueue { super.reInit(config) }
    }

    /**
     * Inside these anonymous objects, super refers to TicketImpl and UserImpl, so the queued
     * lambda runs the base method rather than re-entering the override.
     */
    override val ticket: TicketImpl = object : TicketImpl() {
        override fun setProperties(payload: String) {
            queueManager.runOrEnqueue { super.setProperties(payload) }
        }
    }

    override val user: UserImpl = object : UserImpl() {
        // The callback is only passed on when the queue manager runs the lambda, so it cannot fire
        // before then.
        override fun update(payload: String, callback: (Result<String>) -> Unit) {
            queueManager.runOrEnqueue { super.update(payload, callback) }
        }

        override fun get(callback: (Result<String>) -> Unit) {
            queueManager.runOrEnqueue { super.get(callback) }
        }

        override fun clear(callback: (Result<String>) -> Unit) {
            queueManager.runOrEnqueue { super.clear(callback) }
        }
    }

    override fun ticketWithPayload(command: String, payload: String) {
        queueManager.runOrEnqueue { super.ticketWithPayload(command, payload) }
    }

    override fun open(topicPayload: String) {
        queueManager.runOrEnqueue { super.open(topicPayload) }
    }

    override fun openArticle(articleRef: String) {
        queueManager.runOrEnqueue { super.openArticle(articleRef) }
    }

    override fun trackEvent(eventName: String, eventPayload: String) {
        queueManager.runOrEnqueue { super.trackEvent(eventName, eventPayload) }
    }

    override fun openKb() {
        queueManager.runOrEnqueue { super.openKb() }
    }

    override fun getToken(callback: (Result<String>) -> Unit) {
        queueManager.runOrEnqueue { super.getToken(callback) }
    }
}
