/*
 * Turns an event name and payload text from the widget page into a typed Event. from parses the
 * payload once, unwraps its "data" field when there is one, and then picks a class by name. Two
 * names yield UserState and FrameState, which sit outside this sealed hierarchy. Data of the wrong
 * shape becomes an empty string or zero.
 */
package com.dorvalin.sdk.freshdesk.events

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParser

/**
 * The user, conversation and frame events of the widget. Their payload is the JSON text of an
 * object whose "data" holds the event's value.
 */
sealed class FreshdeskEvent(private val eventName: String) : Event {
    override fun name(): String = eventName

    class UserCreated : FreshdeskEvent("user:created")
    class UserCleared : FreshdeskEvent("user:cleared")
    /**
     * Holds the raw data element, which may be an object, a primitive or JsonNull.
     */
    class MessageSent(val message: JsonElement) : FreshdeskEvent("message:sent")
    class MessageReceived(val message: JsonElement) : FreshdeskEvent("message:received")
    class DownloadFile(val url: String) : FreshdeskEvent("download:file")
    class CsatReceived : FreshdeskEvent("csat:received")
    class CsatUpdated : FreshdeskEvent("csat:updated")
    class UnreadCount(val count: Int) : FreshdeskEvent("unreadCount:notify")

    companion object {
        /**
         * Throws IllegalArgumentException for a name that is not a Freshdesk event.
         */
        fun from(eventName: String, eventPayload: String?): Event {
            // The payload is parsed before the name is checked, so an unparsable payload fails in
            // the parser even when the name is unknown.
            val data = dataOf(eventPayload)
            // download:file takes either {"url": ...} or a bare string, and unreadCount:notify
            // takes either {"count": n} or a bare number. For example, {"data":{"count":3}} gives
            // UnreadCount(3), and {"data":"x"} gives 0.
            return when (eventName) {
                "user:created" -> UserCreated()
                "user:cleared" -> UserCleared()
                "user:statechange" -> UserState(data.asStringOrEmpty())
                "frame:statechange" -> FrameState(data.asStringOrEmpty())
                "message:sent" -> MessageSent(data)
                "message:received" -> MessageReceived(data)
                "download:file" -> DownloadFile(
                    if (data.isJsonObject) data.asJsonObject.get("url")?.asString.orEmpty() else data.asStringOrEmpty()
                )
                "csat:received" -> CsatReceived()
                "csat:updated" -> CsatUpdated()
                "unreadCount:notify" -> UnreadCount(
                    if (data.isJsonObject) data.asJsonObject.get("count")?.asInt ?: 0 else data.asIntOrZero()
                )
                else -> throw IllegalArgumentException("Unknown Freshdesk event: $eventName")
            }
        }

        private fun dataOf(payload: String?): JsonElement {
            // A null or empty payload yields JsonNull, so string events get "" and the count gets
            // 0.
            if (payload.isNullOrEmpty()) return JsonNull.INSTANCE
            val parsed = JsonParser.parseString(payload)
            // Only an object with a "data" key is unwrapped. {"data":"loaded"} gives "loaded",
            // while {"state":"loaded"} is passed on whole, so a state event then gets "".
            return if (parsed.isJsonObject && parsed.asJsonObject.has("data")) parsed.asJsonObject.get("data") else parsed
        }

        /**
         * Numbers and booleans come back as their text; objects, arrays and JsonNull give "".
         */
        private fun JsonElement.asStringOrEmpty(): String = if (isJsonPrimitive) asString else ""

        /**
         * Only numeric primitives are read, so the string "5" gives 0.
         */
        private fun JsonElement.asIntOrZero(): Int = if (isJsonPrimitive && asJsonPrimitive.isNumber) asInt else 0
    }
}
