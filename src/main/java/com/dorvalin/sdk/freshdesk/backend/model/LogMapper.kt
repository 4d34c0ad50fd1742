/*
 * Pairs a meta string with a list of events that each carry one message.
 */
package com.dorvalin.sdk.freshdesk.backend.model

/**
 * Both strings default to empty, so only the events list must be supplied.
 */
internal data class LogMapper(
    val meta: String = "",
    val events: List<HaystackLog>
) {
    internal data class HaystackLog(
        val message: String = ""
    )
}
