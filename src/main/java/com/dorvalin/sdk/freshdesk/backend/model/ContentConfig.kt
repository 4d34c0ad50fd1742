/*
 * Collects a list of sort-order strings with topic, knowledge base and ticket form settings,
 * visible only within the module.
 */
package com.dorvalin.sdk.freshdesk.backend.model

internal data class ContentConfig(
    val sortOrder: List<String>,
    val topics: Topics,
    val knowledgeBase: KnowledgeBase,
    val ticketForms: TicketForms
)
