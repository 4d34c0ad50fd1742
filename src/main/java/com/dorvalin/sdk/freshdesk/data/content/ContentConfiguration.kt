package com.dorvalin.sdk.freshdesk.data.content

/**
 * additionalContentKeys is transient, so Gson never serialises it; toWireContentMap merges it in
 * by hand.
 */
data class ContentConfiguration(
    val headers: HeaderContent? = null,
    val placeholders: PlaceholderContent? = null,
    val privacyPolicySetting: PrivacyPolicyContent? = null,
    @Transient
    val additionalContentKeys: Map<String, Any> = emptyMap()
)
