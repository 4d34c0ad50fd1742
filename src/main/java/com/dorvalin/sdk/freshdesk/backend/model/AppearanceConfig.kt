/*
 * Bundles visual branding, titles, profile info, placement and behaviour settings, and optional
 * custom CSS text into one value visible only within the module.
 */
package com.dorvalin.sdk.freshdesk.backend.model

internal data class AppearanceConfig(
    val visualBranding: VisualBranding,
    val titles: Titles,
    val profileInfo: ProfileInfo,
    val positionAndBehaviour: PositionAndBehaviour,
    val customCssContent: String?
)
