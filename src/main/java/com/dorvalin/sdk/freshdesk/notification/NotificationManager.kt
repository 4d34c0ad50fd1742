package com.dorvalin.sdk.freshdesk.notification

import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.os.Build
import androidx.core.app.NotificationCompat
import com.dorvalin.sdk.freshdesk.R
import com.dorvalin.sdk.freshdesk.backend.repository.FreshdeskRepository
import com.dorvalin.sdk.freshdesk.core.Scope
import com.dorvalin.sdk.freshdesk.extensions.logDebug
import com.dorvalin.sdk.freshdesk.extensions.logError
import com.dorvalin.sdk.freshdesk.extensions.logInfo
import com.dorvalin.sdk.freshdesk.storage.Preferences
import com.dorvalin.sdk.freshdesk.ui.SDKWebViewActivity
import com.dorvalin.sdk.freshdesk.utils.AppInfoUtils
import com.dorvalin.sdk.freshdesk.utils.parseJsonToMap
import com.google.gson.JsonParseException
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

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

@Singleton
internal class NotificationManager @Inject constructor(
  private val context: Context,
  private val preferences: Preferences,
  private val sdkScope: Scope,
  private val freshdeskRepository: FreshdeskRepository
) {
  // Load existing configuration or use default
  private var config: NotificationConfig = try {
      // A stored config that fails to parse falls back to the default instead of failing
      // construction of this singleton.
      preferences.loadObject("pref_key_notif_config", NotificationConfig::class.java) ?: NotificationConfig.default
  } catch (e: JsonParseException) {
      Timber.logDebug("FreshdeskSDK", e.toString())
      NotificationConfig.default
  }

  /**
   * Runs once per process since the class is a singleton; from Android O on, the channel takes the
   * importance of the config loaded above.
   */
  init {
    // Channels exist from Android O on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) createNotificationChannel()
  }

  /**
   * Creates a notification channel if it doesn't exist.
   */
  internal fun ensureChannel() {
    // Create the channel if the Android version is above O
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) createNotificationChannel()
  }

  private fun getSupportMessageTitle(): String =
    context.getString(R.string.fd_sdk_support_message_title)
      .replace(APP_NAME_PLACEHOLDER, AppInfoUtils.getAppName(context))

  /** Uploads the push token to Freshdesk servers.
   *
   * This function sends the current push token to the Freshdesk backend for registration.
   */
  internal fun uploadPushToken() {
    // A stored device id means registration already succeeded, so the token is not sent again.
    preferences.getDeviceId()?.let {
      Timber.i("Device already registered with id: $it")
      return
    }
    val deviceToken = preferences.getDeviceToken()
    if (deviceToken != null) {
      sdkScope.dispatchIo {
        freshdeskRepository.registerDevice(deviceToken).onSuccess {
          Timber.logInfo("FreshdeskSDK", "Uploaded FCM token to server successfully!")
          // Stored only on success, so after a failure the next call tries again.
          preferences.setDeviceId(it)
        }.onFailure {
          Timber.logError("FreshdeskSDK", "Failed to send push token to server!! : ${it.message}")
        }
      }
      return
    }

    Timber.e("FCM Token is null")
  }

  /**
   * Configure the notification behavior.
   *
   * @param config The configuration to apply to notifications
   */
  internal fun setConfig(config: NotificationConfig) {
    // Not persisted; applies only to notifications built after this call.
    this.config = config
  }

  /**
   * Checks whether the message data originates from a Freshdesk user.
   *
   * @param messageData The data payload of the notification message
   */
  internal fun isFromFreshdeskUser(messageData: Map<String, String>): Boolean {
    val content = messageData[CONTENT_KEY]?.let {
      parseJsonToMap(it)
    }

    // False when the content field is missing, or its source is absent or differs.
    return content?.get(SOURCE_KEY) == SOURCE_FRESHDESK_USER
  }

  /**
   * Create PendingIntent for opening the SDK WebView
   * @param contentMap map containing the topic details
   * @return the created pending intent.
   */
  internal fun createPendingIntent(contentMap: Map<String, String>?): PendingIntent {
    val intent = Intent(context, SDKWebViewActivity::class.java).apply {
      flags = Intent.FLAG_ACTIVITY_NEW_TASK or
          Intent.FLAG_ACTIVITY_SINGLE_TOP or
          Intent.FLAG_ACTIVITY_CLEAR_TOP
      contentMap?.apply {
        // When content exists, missing topic fields become empty strings, so the activity always
        // receives both extras.
        putExtra(TOPIC_NAME_KEY, get(TOPIC_NAME_KEY) ?: "")
        putExtra(TOPIC_ID_KEY, get(TOPIC_ID_KEY) ?: "")
      }
    }
    // One request code per topic, so FLAG_UPDATE_CURRENT refreshes that topic's extras; a missing
    // topic id hashes "0", giving 48.
    val requestCode = (contentMap?.get(TOPIC_ID_KEY) ?: "0").hashCode()
    // Android 12 and above reject PendingIntents that state no mutability.
    val pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    return PendingIntent.getActivity(
      context,
      requestCode,
      intent,
      pendingIntentFlag
    )
  }

  /**
   * Process and display a notification using the provided message data.
   *
   * @param messageData The data payload of the notification message
   */
  @Suppress("unused")
  internal fun showNotification(messageData: Map<String, String>) {
    Timber.logDebug("FreshdeskSDK", messageData.toString())
    val content = messageData[CONTENT_KEY]?.let {
      parseJsonToMap(it)
    }

    ensureChannel()
    val pendingIntent = createPendingIntent(content)
    val notificationBuilder = buildNotification(content, pendingIntent)

    // Display the notification
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
    // The clock is truncated to 32 bits, so each message gets its own notification; two in the
    // same millisecond share an id and the second replaces the first.
    notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
  }

  /**
   * Creates the notification channel for Android O and above.
   */
  private fun createNotificationChannel() {
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
    // Check if channel already exists
    if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
      Timber.logDebug("FreshdeskSDK", "Creating Notification channel")
      // Android fixes a channel's importance once it is created, so a later setConfig does not
      // change it on existing installs.
      val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, config.importance)
      notificationManager.createNotificationChannel(channel)
    }
  }

  /**
   * Build the notification
   * @param contentMap Contains the notification info
   * @param pendingIntent to start the activity when user taps on notification
   * @return the created notification builder
   */
  private fun buildNotification(
    contentMap: Map<String, String>?,
    pendingIntent: PendingIntent,
  ): NotificationCompat.Builder {
    val notificationBuilder = NotificationCompat.Builder(context, CHANNEL_ID)
        .setSmallIcon(config.smallIconResId)
        .setLargeIcon(Icon.createWithResource(context, config.largeIconResId))
        .setContentTitle(contentMap?.get(TOPIC_NAME_KEY))
        .setSubText(getSupportMessageTitle())
        .setContentText(contentMap?.get(BODY_KEY))
        .setTicker(contentMap?.get(BODY_KEY))
        .setAutoCancel(true)

    // Newer versions take importance from the channel instead of the builder priority.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
      notificationBuilder.setPriority(config.priority)
    }

    return notificationBuilder.setContentIntent(pendingIntent)
  }

  /**
   * Cancel all notifications posted by the app
   */
  public fun cancelAllNotifications() {
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
    notificationManager.cancelAll()
  }

  /**
   * Unregisters the device from notifications by clearing the device id from preferences, and removing the device from
   * the notification servers.
   *
   * @param callback An optional callback that receives whether the unregistration request succeeded.
   */
  public fun unregisterFromNotifications(callback: ((success: Boolean) -> Unit)? = null) {
    sdkScope.dispatchIo {
      // Unregister from sdk server
      preferences.getDeviceId()?.let { deviceId ->
        freshdeskRepository.unregisterDevice(deviceId).let {
          // Cleared whatever the server answered; the callback carries the actual result.
          preferences.setDeviceId(null)
          callback?.invoke(it.isSuccess)
          return@dispatchIo
        }
      }

      Timber.i("Device not registered for notifications.")
      // With no device id there is nothing to remove, which counts as success.
      callback?.invoke(true)
    }
  }
}
