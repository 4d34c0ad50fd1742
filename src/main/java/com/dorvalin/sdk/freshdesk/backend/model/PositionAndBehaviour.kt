/*
 * Bundles widget display settings: visibility as a string and a flag, launcher style with optional
 * image and text, size, position, two integer offsets and a branding toggle.
 */
package com.dorvalin.sdk.freshdesk.backend.model

internal data class PositionAndBehaviour(
    val widgetVisibility: String,
    val widgetVisible: Boolean,
    val widgetLauncherStyle: String,
    val widgetLauncherImage: String?,
    val widgetLauncherText: String?,
    val widgetSize: String,
    val widgetPosition: String,
    val widgetBottomOffset: Int,
    val widgetSideOffset: Int,
    val removeFreshworksBranding: Boolean
)
