package com.dorvalin.sdk.freshdesk.data.content

/**
 * A reply-time text for one unit, singular and plural; each holds the {{time}} placeholder.
 */
data class TimeUnitTemplates(
    val one: String? = null,
    val more: String? = null
)
