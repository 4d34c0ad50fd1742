/*
 * Reads an auth-enforcement status; isEnabled is true only for an exact "Enabled" match, and null
 * gives false.
 */
package com.dorvalin.sdk.freshdesk.backend.model

internal enum class UserAuthEnforcement(val value: String) {
    ENABLED("Enabled"),
    DISABLED("Disabled"),
    ;

    companion object {
        fun isEnabled(status: String?): Boolean {
            return status == ENABLED.value
        }
    }
}
