/*
 * Carries an optional offline string and optional online content, both null by default.
 */
package com.dorvalin.sdk.freshdesk.data.content

data class ChannelResponseContent(
    val offline: String? = null,
    val online: ChannelResponseOnlineContent? = null
)
