/*
 * Holds a privacy policy message, link and link text, each nullable.
 */
package com.dorvalin.sdk.freshdesk.backend.model

internal data class PrivacyPolicySetting(
    val privacyPolicyMessage: String?,
    val privacyPolicyLink: String?,
    val privacyPolicyLinkText: String?
)
