@file:JvmName("NotificationManagerKt")

package com.dorvalin.sdk.freshdesk.notification

internal const val CHANNEL_NAME = "Conversations"
/**
 * Existing channels are looked up by this id; changing it creates a second channel on installed
 * apps.
 */
internal const val CHANNEL_ID = "fd_conv_notif_ch"
internal const val SOURCE_FRESHDESK_USER = "freshdesk_user"
internal const val APP_NAME_PLACEHOLDER = "{{app_name}}"
internal const val TOPIC_ID_KEY = "topic_id"
internal const val TOPIC_NAME_KEY = "topic_name"
internal const val NAME_KEY = "name"
internal const val ID_KEY = "id"
internal const val BODY_KEY = "body"
internal const val SOURCE_KEY = "source"
internal const val CONTENT_KEY = "content"
