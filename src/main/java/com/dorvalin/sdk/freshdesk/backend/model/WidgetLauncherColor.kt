/*
 * Pairs a launcher background and foreground color, each held as a string.
 */
package com.dorvalin.sdk.freshdesk.backend.model

data class WidgetLauncherColor(
    val widgetLauncherColorBackground: String,
    val widgetLauncherColorForeground: String
)
