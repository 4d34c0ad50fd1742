/*
 * Wraps a nullable payload of type T with optional status, timestamp and error, plus a message
 * that must not be null.
 */
package com.dorvalin.sdk.freshdesk.backend.model

data class CommonResponse<T>(
    val data: T?,
    val status: String?,
    val timestamp: Long?,
    val message: String,
    val error: Error?
)
