package com.dorvalin.sdk.freshdesk.ui

/**
 * MAILTO_PREFIX_LENGTH must match this string's 7 characters.
 */
internal const val MAILTO_PREFIX = "mailto:"

/**
 * Length of the "mailto:" prefix.
 */
internal const val MAILTO_PREFIX_LENGTH = 7

/**
 * MIME type for RFC822 email.
 */
internal const val MIME_TYPE_RFC822 = "message/rfc822"
