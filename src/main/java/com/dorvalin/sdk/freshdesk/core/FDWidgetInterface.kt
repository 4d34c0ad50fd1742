package com.dorvalin.sdk.freshdesk.core

/**
 * These methods are exposed on the WebView global scope (prefixed with window.fdWidget.)
 */
internal interface FDWidgetInterface {

  fun back()

  /**
   * Opens the help widget.
   */
  fun open(topicPayload: String = "{\"home\": true}")

  /**
   * Open Article
   */
  fun openArticle(articleRef: String)

  /**
   * Close the help widget
   */
  fun close()

  fun trackEvent(eventName: String, eventPayload: String)

  fun setUserState(userState: String)

  fun reInit(config: String)

  /**
   * The callback gets the token on success, or a failure when the page's promise rejects.
   */
  fun getToken(callback: (Result<String>) -> Unit)

  fun openKb()

  fun ticket(command: String)

  fun ticketWithPayload(command: String, payload: String)

  /**
   * Each callback receives the widget's result as a JSON string, or a failure.
   */
  interface User {
    fun update(payload: String, callback: (Result<String>) -> Unit)
    fun clear(callback: (Result<String>) -> Unit)
    fun get(callback: (Result<String>) -> Unit)
  }

  interface Ticket {
    fun setProperties(payload: String)
  }
}
