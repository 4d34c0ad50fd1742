package com.dorvalin.sdk.freshdesk.core

import android.webkit.JavascriptInterface
import com.dorvalin.sdk.freshdesk.data.WidgetConfigProvider
import com.dorvalin.sdk.freshdesk.events.Event
import com.dorvalin.sdk.freshdesk.events.FreshdeskEvent
import com.dorvalin.sdk.freshdesk.events.WidgetEvent
import com.dorvalin.sdk.freshdesk.extensions.logInfo
import com.dorvalin.sdk.freshdesk.extensions.logWarning
import com.dorvalin.sdk.freshdesk.utils.Disposable
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
internal class WidgetToNativeBridge @Inject constructor(
    private val scopes: SDKScope,
    private val widgetConfigProvider: WidgetConfigProvider
) : IWidgetToNativeBridge {

    @Inject
    lateinit var gson: Gson

    /**
     * Keyed by event name. Each list keeps listeners in registration order, which is the order
     * they are called in; a list may be changed on one thread while another dispatches from it.
     */
    internal val listenersMap = ConcurrentHashMap<String, CopyOnWriteArrayList<EventListener>>()

    @JavascriptInterface
    override fun getConfig(): String {
        return gson.toJson(widgetConfigProvider.getWidgetConfig())
    }

    /**
     * Without this, two first registrations for an event could each create a list, and one would
     * overwrite the other. Registering the same callback twice adds two entries, so it runs twice.
     */
    @Synchronized // to avoid inconsistent state
    fun on(
        event: String,
        oneOff: Boolean = false,
        callback: (Event, String?) -> Unit
    ): Disposable {
        // create disposable for client
        val listenerDisposable = object : EventListener {
            override val isOneOff: Boolean = oneOff
            override val listener: (Event, String?) -> Unit = callback

            override fun dispose() {
                // Removes this exact object. Disposing twice does nothing, and an emptied list
                // stays in the map.
                listenersMap[event]?.remove(this)
            }
        }
        // add to list
        val list = listenersMap[event]
            ?: CopyOnWriteArrayList<EventListener>().also { listenersMap[event] = it }
        list.add(listenerDisposable)
        // return a disposable object
        return listenerDisposable
    }

    @JavascriptInterface
    override fun onFreshdeskEvent(eventName: String, eventPayload: String?) {
        val event: Event = FreshdeskEvent.from(eventName, eventPayload)
        // The event is parsed on the calling thread, but listeners run on main. The copy is taken
        // first, so listeners added during dispatch miss this event.
        scopes.dispatchMain {
            // iterate over a copy so that one-off listeners can remove themselves
            listenersMap[eventName]?.toList()?.forEach {
                // Only IllegalArgumentException is caught. A listener that throws it is logged,
                // the rest still run, and a one-off listener stays registered.
                try {
                    it.listener(event, eventPayload)
                    // removing one of listener if listener is no more needed
                    if (it.isOneOff)
                        it.dispose()
                } catch (e: IllegalArgumentException) {
                    Timber.logWarning("FreshdeskSDK", "Freshdesk event: ${e.message}")
                }
            }
        }
    }

    @JavascriptInterface
    override fun onWidgetEvent(eventName: String, eventPayload: String) {
        Timber.logInfo("FreshdeskSDK", "Event name : $eventName")
        scopes.dispatchMain {
            // iterate over a copy so that one-off listeners can remove themselves
            listenersMap[eventName]?.toList()?.forEach { listener ->
                try {
                    // The payload is always null here. WidgetEvent.from runs once per listener, so
                    // a rejected name is logged once per listener.
                    listener.listener(WidgetEvent.from(eventName), null)
                    // removing one of listener if listener is no more needed
                    if (listener.isOneOff)
                        listener.dispose()
                } catch (e: IllegalArgumentException) {
                    Timber.logWarning("FreshdeskSDK", "Widget event: ${e.message}")
                }
            }
        }
    }

    companion object {
        const val WIDGET_LOADED = "widget:loaded"
        const val WIDGET_CLOSED = "widget:closed"
        const val WIDGET_OPENED = "widget:opened"

        const val USER_STATE_CHANGED = "user:statechange"
        const val FRAME_STATE_CHANGED = "frame:statechange"

        const val SUCCESS_AUTHENTICATED = "authenticated"
        const val FAILURE_NOT_AUTHENTICATED = "not_authenticated"
        const val FAILURE_AUTH_EXPIRED = "auth_expired"
        const val FAILURE_JWT_NOT_PRESENT = "jwt_not_present"
    }
}
