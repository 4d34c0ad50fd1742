package com.dorvalin.sdk.freshdesk.ui

/**
 * Flag checked before forwarding JS console messages to the log.
 */
private val DEBUG_ENABLED : Boolean = true

/**
 * Only when this returns true are JS console messages logged.
 */
internal fun isDebuggable(): Boolean = DEBUG_ENABLED

/**
 * Log tag for JS console messages
 */
internal const val JS_TAG = "FreshdeskSDKJS"

/**
 * Svg file extension
 */
internal const val SVG_EXTENSION = ".svg"

/**
 * Svg data URI prefix
 */
internal const val SVG_DATA_PREFIX = "data:image/svg"

/**
 * Error code passed to onLoadFailed when the WebView supplies none.
 */
internal const val ZERO_INT = 0
internal const val DEFAULT_ERROR_CODE = -2
