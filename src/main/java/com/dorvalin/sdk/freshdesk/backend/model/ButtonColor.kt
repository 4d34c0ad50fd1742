/*
 * Pairs a button background colour with its foreground colour, both kept as plain strings.
 */
package com.dorvalin.sdk.freshdesk.backend.model

data class ButtonColor(
    val buttonColorBackground: String,
    val buttonColorForeground: String
)
