/*
 * Topics section of the content config, with its title, enabled flag and Long list.
 */
package com.dorvalin.sdk.freshdesk.backend.model

internal data class Topics(
    val topicsSectionTitle: String,
    val topicsSectionEnabled: Boolean,
    val topicsList: List<Long>,
)
