package com.dorvalin.sdk.freshdesk.backend.utils

const val ENABLED = "Enabled"
const val DISABLED = "Disabled"

/**
 * replaceFirst matches each scheme anywhere in the string, not only at its start.
 */
fun stripProtocol(url: String): String {
    return url.replaceFirst("http://", "")
        .replaceFirst("https://", "")
}
