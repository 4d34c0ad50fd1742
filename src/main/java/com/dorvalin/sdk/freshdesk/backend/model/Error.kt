/*
 * Carries a numeric code and a text detail, and both are required and non-null.
 */
package com.dorvalin.sdk.freshdesk.backend.model

data class Error(
    val code: Long,
    val details: String
)
