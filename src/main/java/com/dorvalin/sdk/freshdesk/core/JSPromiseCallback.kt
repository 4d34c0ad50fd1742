package com.dorvalin.sdk.freshdesk.core

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

/**
 * A generic callback for js promises that need to resolve back to the native layer.
 */
internal class JSPromiseCallback {

  private val asyncCallbacks = hashMapOf<String, (Result<String>) -> Unit>()
  private val handler = Handler(Looper.getMainLooper())

  fun addMapping(key: String, callback: (Result<String>) -> Unit) {
    asyncCallbacks[key] = callback
  }

  /**
   * Interface meant for strings only.
   */
  @JavascriptInterface
  fun onPromiseSuccess(key: String, payload: String) {
    // JavascriptInterface methods are called off the main thread; posting here runs callbacks on
    // the main looper.
    handler.post {
      // The entry is removed on first use, so a key resolves at most once. Unknown keys are
      // ignored.
      val callback = asyncCallbacks.remove(key) ?: return@post
      callback(Result.success(payload))
    }
  }

  @JavascriptInterface
  fun onPromiseError(key: String, error: String) {
    handler.post {
      val callback = asyncCallbacks.remove(key) ?: return@post
      callback(Result.failure(Throwable(error)))
    }
  }

  companion object {
    /**
     * This must match window._promise_callback_ used in the wrapPromise script.
     */
    internal const val INTERFACE_NAME = "_promise_callback_"
  }
}
