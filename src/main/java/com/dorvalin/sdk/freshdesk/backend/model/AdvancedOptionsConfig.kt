/*
 * Carries the advanced widget options. When Gson builds it, fields absent from the JSON come out
 * false or null, whatever their Kotlin nullability.
 */
package com.dorvalin.sdk.freshdesk.backend.model

internal data class AdvancedOptionsConfig(
    val enableTrustedUrls: Boolean,
    val trustedUrls: List<String>?,
    val showTypingIndicator: Boolean,
    val enableBrowserNotification: Boolean,
    val enableNotificationSound: Boolean,
    val enableAttachFile: Boolean,
    val hideResolvedConversation: Boolean,
    val enablePrivacyPolicy: Boolean,
    val privacyPolicySetting: PrivacyPolicySetting,
    val openKbOnLoad: Boolean,
    val showProductSpecificTickets: Boolean,
    val stopTrackingUserEvents: Boolean,
    val enableCaptcha: Boolean
)
