/*
 * Static helpers that construct a notification channel group and file system exceptions, or read a
 * ClassValue cache, each handing its arguments unchanged to one constructor or call.
 */
package okio

import android.app.NotificationChannelGroup
import java.nio.file.FileSystemException
import java.nio.file.NoSuchFileException

object NioSystemFileSystemApiModels {

  @JvmStatic
  fun createNotificationChannelGroup(id: String?, name: CharSequence?) =
    NotificationChannelGroup(id, name)

  /**
   * ClassValue.get computes the value for clazz on first request, then returns that cached value.
   */
  @JvmStatic
  fun getFromCache(cache: ClassValue<*>, clazz: Class<*>): Any? =
    cache.get(clazz)

  /**
   * Nullable strings pass positionally as file, other and reason.
   */
  @JvmStatic
  fun createFileSystemException(file: String?, other: String?, reason: String?) =
    FileSystemException(
      /* file = */ file,
      /* other = */ other,
      /* reason = */ reason
    )

  @JvmStatic
  fun createNoSuchFileException(file: String?, other: String?, reason: String?) =
    NoSuchFileException(
      /* file = */ file,
      /* other = */ other,
      /* reason = */ reason
    )

  @JvmStatic
  fun noOp() {}
}
