@file:JvmName("WidgetConfigProviderKt")

package com.dorvalin.sdk.freshdesk.data

/**
 * This fallback is used when the app's versionName is unavailable.
 */
const val UNKNOWN = "Unknown"
const val FRESHDESK_SDK = "FreshdeskSDK"
const val ANDROID = "Android"
const val HIDE_CHAT_BUTTON = "hideChatButton"
