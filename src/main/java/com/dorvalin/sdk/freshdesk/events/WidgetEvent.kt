/*
 * Names the widget's lifecycle and auth steps as Event values, mostly singletons. from maps a
 * page-sent name back to one of five lifecycle objects; it never returns NotLoaded, Loading or any
 * auth event.
 */
package com.dorvalin.sdk.freshdesk.events

/**
 * The widget's lifecycle as the native side follows it.
 */
sealed class WidgetEvent(private val eventName: String) : Event {
    override fun name(): String = eventName

    object NotLoaded : WidgetEvent("widget:notLoaded")
    object Loading : WidgetEvent("widget:loading")
    object ScriptLoaded : WidgetEvent("widget:scriptLoaded")
    object Loaded : WidgetEvent("widget:loaded")
    object Opened : WidgetEvent("widget:opened")
    object Closed : WidgetEvent("widget:closed")
    object Destroyed : WidgetEvent("widget:destroyed")
    object AuthSuccess : WidgetEvent("auth:success")
    object AuthExpired : WidgetEvent("auth:expired")
    /**
     * A data class, so two failures with the same reason compare equal; the objects compare by
     * identity.
     */
    data class AuthFailed(val reason: String) : WidgetEvent("auth:failed")

    companion object {
        /**
         * The events the page sends; throws IllegalArgumentException for any other name.
         */
        fun from(eventName: String): WidgetEvent = when (eventName) {
            // Matching on name() ties from to the constructor strings, so renaming one changes
            // which text is accepted.
            ScriptLoaded.name() -> ScriptLoaded
            Loaded.name() -> Loaded
            Opened.name() -> Opened
            Closed.name() -> Closed
            Destroyed.name() -> Destroyed
            else -> throw IllegalArgumentException("Unknown widget event: $eventName")
        }
    }
}
