package com.dorvalin.sdk.freshdesk.events

/**
 * The state of the widget frame, for example "loaded" or "not_authenticated".
 */
class FrameState(val state: String) : Event {
    override fun name(): String = "frame:statechange"
}
