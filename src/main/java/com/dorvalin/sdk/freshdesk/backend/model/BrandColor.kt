/*
 * Pairs a brand background colour with its foreground colour, both kept as plain strings.
 */
package com.dorvalin.sdk.freshdesk.backend.model

data class BrandColor(
    val brandColorBackground: String,
    val brandColorForeground: String
)
