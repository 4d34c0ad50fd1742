/*
 * Subscribes to widget events on WidgetToNativeBridge when constructed and republishes each one as
 * a LocalBroadcastManager broadcast, so only receivers in this process see them. Each intent's
 * action and any extra key are both the event's name(). Registration happens once per instance,
 * and the class is marked @Singleton. Most handlers cast the event to the concrete type for that
 * event name, so a bridge delivering another type would throw ClassCastException.
 */
package com.dorvalin.sdk.freshdesk.core

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dorvalin.sdk.freshdesk.backend.model.User
import com.dorvalin.sdk.freshdesk.events.FrameState
import com.dorvalin.sdk.freshdesk.events.FreshdeskEvent
import com.dorvalin.sdk.freshdesk.events.UserState
import com.dorvalin.sdk.freshdesk.notification.NotificationManager
import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
internal class FreshdeskEventBroadcaster @Inject constructor(
  private val context: Context,
  private val notificationManager: NotificationManager,
  private val gson: Gson,
  private val widgetToNativeBridge: WidgetToNativeBridge
) {

  init {
    registerListeners()
  }

  private fun registerUnreadListener() {
    // Carries the unread count as an extra keyed by the event name.
    widgetToNativeBridge.on("unreadCount:notify") { event, _ ->
      event as FreshdeskEvent.UnreadCount
      val intent = Intent(event.name())
      intent.putExtra(event.name(), event.count)
      sendBroadcast(intent)
    }
  }

  private fun registerUserListeners() {
    widgetToNativeBridge.on("user:created") { event, eventData ->
      val intent = Intent(event.name())
      // With null or empty data the intent is sent without extras. Otherwise Gson parses the JSON
      // into User and it is attached as a Parcelable.
      if (!eventData.isNullOrEmpty()) {
        val user = gson.fromJson(eventData, User::class.java)
        val bundle = Bundle()
        bundle.putParcelable(event.name(), user)
        intent.putExtras(bundle)
      }
      sendBroadcast(intent)
    }

    widgetToNativeBridge.on("user:cleared") { event, _ ->
      notificationManager.cancelAllNotifications()
      sendBroadcast(Intent(event.name()))
    }
  }

  private fun registerStateListeners() {
    widgetToNativeBridge.on("frame:statechange") { event, _ ->
      event as FrameState
      Timber.d("Frame state: ${event.state}")
      // The "initialized" and "loaded" frame states are only logged. Every other state is
      // broadcast with its name as the extra.
      if (event.state != "initialized" && event.state != "loaded") {
        val intent = Intent(event.name())
        intent.putExtra(event.name(), event.state)
        sendBroadcast(intent)
      }
    }

    widgetToNativeBridge.on("user:statechange") { event, _ ->
      event as UserState
      Timber.d("User state: ${event.state}")
      val intent = Intent(event.name())
      intent.putExtra(event.name(), event.state)
      sendBroadcast(intent)
    }
  }

  private fun registerMessageListeners() {
    widgetToNativeBridge.on("message:sent") { event, _ ->
      event as FreshdeskEvent.MessageSent
      val intent = Intent(event.name())
      // The message is sent as its toString() form, so receivers get a string rather than the
      // object.
      intent.putExtra(event.name(), event.message.toString())
      sendBroadcast(intent)
    }

    widgetToNativeBridge.on("message:received") { event, _ ->
      event as FreshdeskEvent.MessageReceived
      val intent = Intent(event.name())
      intent.putExtra(event.name(), event.message.toString())
      sendBroadcast(intent)
    }
  }

  private fun registerDownloadAndCsatListeners() {
    widgetToNativeBridge.on("download:file") { event, _ ->
      event as FreshdeskEvent.DownloadFile
      val intent = Intent(event.name())
      // Carries the file URL as the extra.
      intent.putExtra(event.name(), event.url)
      sendBroadcast(intent)
    }

    // The csat events are sent with no extras, so receivers learn only which event happened.
    widgetToNativeBridge.on("csat:received") { event, _ ->
      sendBroadcast(Intent(event.name()))
    }

    widgetToNativeBridge.on("csat:updated") { event, _ ->
      sendBroadcast(Intent(event.name()))
    }
  }

  private fun registerListeners() {
    registerUnreadListener()
    registerUserListeners()
    registerStateListeners()
    registerMessageListeners()
    registerDownloadAndCsatListeners()
  }

  /**
   * Every handler goes through here to reach LocalBroadcastManager.
   */
  private fun sendBroadcast(intent: Intent) {
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
  }
}
