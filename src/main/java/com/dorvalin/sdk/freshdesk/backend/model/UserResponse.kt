/*
 * Wraps a User in a data field that may be null.
 */
package com.dorvalin.sdk.freshdesk.backend.model

internal data class UserResponse(val data: User?)
