package com.dorvalin.sdk.freshdesk.notification

import androidx.core.app.NotificationCompat
import com.dorvalin.sdk.freshdesk.R
import com.dorvalin.sdk.freshdesk.data.JsonSerializable

/**
 * Configuration data class for SDK notifications.
 * Allows developers to customize the appearance and behavior of SDK notifications.
 */
data class NotificationConfig(
  val soundEnabled: Boolean = true,
  val smallIconResId: Int = R.drawable.ic_launcher_foreground,
  val largeIconResId: Int = R.drawable.ic_launcher_foreground,
  val priority: Int = NotificationCompat.PRIORITY_HIGH,
  val importance: Int = android.app.NotificationManager.IMPORTANCE_HIGH
): JsonSerializable() {
  companion object {
    /**
     * Shared fallback when no stored config exists or it fails to parse; fields are all val, so
     * one instance serves every caller.
     */
    val default: NotificationConfig by lazy { NotificationConfig() }
  }
}
