/*
 * Holds branding colors, a logo, a background image and a color style, which the companion
 * constants give as solid or gradient.
 */
package com.dorvalin.sdk.freshdesk.backend.model

internal data class VisualBranding(
    val brandLogoUrl: String?,
    val brandColor: BrandColor,
    val brandColorStyle: String,
    val buttonColor: ButtonColor,
    val widgetLauncherColor: WidgetLauncherColor,
    val backgroundImage: String
) {
    internal companion object {
        const val BRAND_COLOR_STYLE_SOLID = "SOLID"
        const val BRAND_COLOR_STYLE_GRADIENT = "GRADIENT"
    }
}
