/*
 * Holds the welcome message and sub-message strings of the appearance config.
 */
package com.dorvalin.sdk.freshdesk.backend.model

internal data class Titles(
    val welcomeMessage: String,
    val welcomeSubMessage: String,
)
