package com.dorvalin.sdk.freshdesk.events

/**
 * An event that the widget page sends to the native side.
 */
interface Event {
    /**
     * The page's name for the event, for example "user:created".
     */
    fun name(): String
}
