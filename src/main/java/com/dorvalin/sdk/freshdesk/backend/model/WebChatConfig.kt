/*
 * Immutable value holder for one web chat setup: ids, three nested config groups, two timestamps
 * and a text authentication state.
 */
package com.dorvalin.sdk.freshdesk.backend.model

internal data class WebChatConfig(
    val webchatId: String,
    val accountId: Long,
    val productId: Long,
    val contentConfig: ContentConfig,
    val appearanceConfig: AppearanceConfig,
    val advancedOptionsConfig: AdvancedOptionsConfig,
    val createdTime: Long,
    val updatedTime: Long,
    val userAuthenticationEnforcedState: String
)
