/*
 * Groups a section title, an enabled flag and a list of Long values.
 */
package com.dorvalin.sdk.freshdesk.backend.model

internal data class KnowledgeBase(
    val knowledgeBaseSectionTitle: String,
    val knowledgeBaseSectionEnabled: Boolean,
    val knowledgeBaseList: List<Long>
)
