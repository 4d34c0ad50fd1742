/*
 * Wraps a JWT auth token string so it serializes through JsonSerializable.
 */
package com.dorvalin.sdk.freshdesk.data

data class JwtTokenWrapper(val jwtAuthToken: String) : JsonSerializable()
