/*
 * Holds an optional default string plus minute and hour templates, all null by default.
 */
package com.dorvalin.sdk.freshdesk.data.content

data class ChannelResponseOnlineContent(
    val default: String? = null,
    val minutes: TimeUnitTemplates? = null,
    val hours: TimeUnitTemplates? = null
)
