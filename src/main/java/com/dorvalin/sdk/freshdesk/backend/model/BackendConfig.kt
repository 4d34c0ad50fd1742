/*
 * Holds the host, SDK id and account token, which are required, while the visitor alias, visitor
 * token and JWT default to null when omitted.
 */
package com.dorvalin.sdk.freshdesk.backend.model

data class BackendConfig(
    val host: String,
    val sdkId: String,
    val accountToken: String,
    val visitorAlias: String? = null,
    val visitorToken: String? = null,
    val jwtToken: String? = null
)
