/*
 * Holds a required business name and a nullable business logo URL.
 */
package com.dorvalin.sdk.freshdesk.backend.model

internal data class ProfileInfo(
    val businessName: String,
    val businessLogoUrl: String?
)
