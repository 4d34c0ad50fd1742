/*
 * Turns widget events that arrive through the bridge into one observable widget state. At
 * construction it registers listeners on the bridge for load, open, close, frame-state and
 * user-state events. Each listener overwrites the same private MutableStateFlow, so collectors of
 * state only ever see the latest event. The state starts as NotLoaded, and from outside the class
 * only setLoading can change it.
 */
package com.dorvalin.sdk.freshdesk.core

import com.dorvalin.sdk.freshdesk.events.Event
import com.dorvalin.sdk.freshdesk.events.FrameState
import com.dorvalin.sdk.freshdesk.events.UserState
import com.dorvalin.sdk.freshdesk.events.WidgetEvent
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@Singleton
internal class WidgetEventPublisher @Inject constructor(
    private val bridge: WidgetToNativeBridge,
) {
    /**
     * StateFlow keeps only the newest value and skips an assignment equal to the current one, so
     * two Loaded events in a row reach collectors once.
     */
    private val mutableState = MutableStateFlow<Event>(WidgetEvent.NotLoaded)
    val state: StateFlow<Event>
        get() = mutableState

    init {
        // The disposables returned by on are not kept, so these listeners stay registered for the
        // life of the instance.
        registerListeners()
    }

    fun setLoading() {
        mutableState.value = WidgetEvent.Loading
    }

    // all widget events will be handled here
    private fun registerListeners() {
        bridge.on(WidgetToNativeBridge.WIDGET_LOADED) { _, _ ->
            mutableState.value = WidgetEvent.Loaded
        }
        bridge.on(WidgetToNativeBridge.WIDGET_CLOSED) { _, _ ->
            mutableState.value = WidgetEvent.Closed
        }
        bridge.on(WidgetToNativeBridge.WIDGET_OPENED) { _, _ ->
            mutableState.value = WidgetEvent.Opened
        }
        bridge.on(WidgetToNativeBridge.FRAME_STATE_CHANGED) { event, _ ->
            val frameState = (event as FrameState)
            // Only these three frame states change the value; any other string, auth_expired
            // included, leaves the previous state in place.
            when (frameState.state) {
                WidgetToNativeBridge.SUCCESS_AUTHENTICATED ->
                    mutableState.value = WidgetEvent.AuthSuccess
                WidgetToNativeBridge.FAILURE_NOT_AUTHENTICATED ->
                    mutableState.value = WidgetEvent.AuthFailed(frameState.state)
                WidgetToNativeBridge.FAILURE_JWT_NOT_PRESENT ->
                    mutableState.value = WidgetEvent.AuthFailed(frameState.state)
            }
        }
        bridge.on(WidgetToNativeBridge.USER_STATE_CHANGED) { event, _ ->
            val userState = (event as UserState)
            // User state maps auth_expired to AuthExpired but has no jwt_not_present case, so that
            // string, like any other unmatched one, keeps the previous value.
            when (userState.state) {
                WidgetToNativeBridge.SUCCESS_AUTHENTICATED ->
                    mutableState.value = WidgetEvent.AuthSuccess
                WidgetToNativeBridge.FAILURE_NOT_AUTHENTICATED ->
                    mutableState.value = WidgetEvent.AuthFailed(userState.state)
                WidgetToNativeBridge.FAILURE_AUTH_EXPIRED ->
                    mutableState.value = WidgetEvent.AuthExpired
            }
        }
    }
}
