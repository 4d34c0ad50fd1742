/*
 * Turns widget commands into JavaScript strings and runs them through the injected JSEvaluator
 * against window.fdWidget. Fire-and-forget commands build a script and evaluate it. getToken and
 * the user methods store their callback in the shared JSPromiseCallback under a random key. They
 * then wrap the call in then/catch handlers that report back through window._promise_callback_
 * with that key. Every string argument goes through jsString, and payload arguments are rebuilt in
 * the page with JSON.parse. registerListeners must run before page-side widget and user events
 * reach window.WidgetGlobalInterface.
 */
package com.dorvalin.sdk.freshdesk.core

import com.google.gson.Gson
import java.util.UUID

internal open class FDWidgetInterfaceImpl(
  val jsEvaluator: JSEvaluator
) : FDWidgetInterface {

  /**
   * The inner classes share this object's evaluator, string encoder and promiseCallback, so ticket
   * and user calls behave like the top-level commands.
   */
  open val ticket: TicketImpl = TicketImpl()
  open val user: UserImpl = UserImpl()
  val promiseCallback = JSPromiseCallback()

  /**
   * Registers the callback object under INTERFACE_NAME ("_promise_callback_"), the global that
   * wrapPromise's then/catch handlers call into.
   */
  init {
    jsEvaluator.registerInterface(promiseCallback, JSPromiseCallback.INTERFACE_NAME)
  }

  // region JS string builder functions

  /**
   * Window event listeners added here
   * All listeners should serialize the data to string
   */
  private fun userEventListenersScript() = """
      window.fdWidget.on("user:created", function(resp) {
        window.WidgetGlobalInterface.onFreshdeskEvent("user:created", JSON.stringify(resp));
      });
      window.fdWidget.on("user:cleared", function(resp) {
        window.WidgetGlobalInterface.onFreshdeskEvent("user:cleared", JSON.stringify(resp));
      });
      window.fdWidget.on("user:statechange", function(resp) {
        window.WidgetGlobalInterface.onFreshdeskEvent("user:statechange", JSON.stringify(resp));
      });
      window.fdWidget.on("frame:statechange", function(resp) {
        window.WidgetGlobalInterface.onFreshdeskEvent("frame:statechange", JSON.stringify(resp));
      });
      window.fdWidget.on("message:sent", function(resp) {
        window.WidgetGlobalInterface.onFreshdeskEvent("message:sent", JSON.stringify(resp));
      });
      window.fdWidget.on("download:file", function(resp) {
        window.WidgetGlobalInterface.onFreshdeskEvent("download:file", JSON.stringify(resp));
      });
      window.fdWidget.on("message:received", function(resp) {
        window.WidgetGlobalInterface.onFreshdeskEvent("message:received", JSON.stringify(resp));
      });
      window.fdWidget.on("csat:received", function(resp) {
        window.WidgetGlobalInterface.onFreshdeskEvent("csat:received", JSON.stringify(resp));
      });
      window.fdWidget.on("csat:updated", function(resp) {
        window.WidgetGlobalInterface.onFreshdeskEvent("csat:updated", JSON.stringify(resp));
      });
      window.fdWidget.on("unreadCount:notify", function(resp) {
        window.WidgetGlobalInterface.onFreshdeskEvent("unreadCount:notify", JSON.stringify(resp));
      });
      """

  /**
   * Widget lifecycle events go to onWidgetEvent and user, frame, message and csat events go to
   * onFreshdeskEvent. Each handler stringifies its payload, so the bridge always receives JSON
   * text.
   */
  private fun widgetEventListenersScript() = """
      window.fdWidget.on("widget:loaded", function(resp) {
        window.WidgetGlobalInterface.onWidgetEvent("widget:loaded", JSON.stringify(resp));
      });
      window.fdWidget.on("widget:opened", function(resp) {
        window.WidgetGlobalInterface.onWidgetEvent("widget:opened", JSON.stringify(resp));
      });
      window.fdWidget.on("widget:closed", function(resp) {
        window.WidgetGlobalInterface.onWidgetEvent("widget:closed", JSON.stringify(resp));
      });
      window.fdWidget.on("widget:destroyed", function(resp) {
        window.WidgetGlobalInterface.onWidgetEvent("widget:destroyed", JSON.stringify(resp));
      });
      """
  private fun backScript() = "window.fdWidget.back();"

  /**
   * Gson.toJson on a String gives a double-quoted JSON string with escapes, which JavaScript also
   * accepts as a string literal. For example, a"b becomes "a\"b", so a quote in the input cannot
   * end the literal early.
   */
  private val literalEncoder = Gson()

  /**
   * Encodes [value] as a quoted JavaScript string literal.
   */
  private fun jsString(value: String): String = literalEncoder.toJson(value)

  /**
   * The payload must be JSON text, because the page parses it. trackEvent("tap", "{\"x\":1}")
   * yields window.fdWidget.track("tap",JSON.parse("{\"x\":1}"));.
   */
  private fun trackScript(eventName: String, eventPayload: String) =
    "window.fdWidget.track(${jsString(eventName)},JSON.parse(${jsString(eventPayload)}));"

  private fun userStateScript(userState: String) = "window.fdWidget.onUserStateEvent(${jsString(userState)});"

  private fun openScript(topicPayload: String) = "window.fdWidget.open(JSON.parse(${jsString(topicPayload)}));"

  private fun openArticleScript(articleRef: String) = "window.fdWidget.openArticle(${jsString(articleRef)});"

  private fun reInitScript(config: String) = "window.fdWidget.reInit(JSON.parse(${jsString(config)}));"

  private fun closeScript() = "window.fdWidget.close();"

  /**
   * Has no trailing semicolon because wrapPromise appends .then/.catch directly to this
   * expression, which must evaluate to a promise.
   */
  private fun getTokenScript() = "window.fdWidget.getToken()"

  private fun openKbScript() = "window.fdWidget.openKb();"

  private fun ticketScript(command: String) = "window.fdWidget.ticket(${jsString(command)});"

  private fun ticketWithPayloadScript(command: String, payload: String) = "window.fdWidget.ticket(${jsString(command)},JSON.parse(${jsString(payload)}));"

  /**
   * The key is inserted between single quotes without encoding. Keys come from UUID.randomUUID,
   * which uses only hex digits and hyphens, so the quotes hold.
   */
  private fun wrapPromise(javascript: String, key: String) = """
      $javascript
        .then(function(resp){
          window._promise_callback_.onPromiseSuccess('$key', JSON.stringify(resp));
        })
        .catch(function(error){
          window._promise_callback_.onPromiseError('$key', JSON.stringify(error));
        });
      """

  // endregion

  // region Helper functions

  private fun evaluate(block: () -> String) {
    // Passes no value callback, so whatever the script returns is discarded.
    jsEvaluator.evaluate(block())
  }

  /**
   * Used to evaluate js expressions that need to return data back to the callsite.
   * First we create a UUID to persist the callback.
   * Then we wrap the javascript string in a promise lambda body
   * Finally we pass this promise along to [JSPromiseCallback] which resolves into
   * either onPromiseSuccess or onPromiseError. We use this key to resolve the correct callsite callback.
   */
  private fun evaluateWithCallback(callback: (Result<String>) -> Unit, jsCall: () -> String) {
    // A fresh key per call lets several pending requests of the same kind each resolve their own
    // callback.
    val key = UUID.randomUUID().toString()
    // The mapping is stored before the script runs, so a resolution always finds it. If the
    // promise never settles, the entry stays in the map.
    promiseCallback.addMapping(key, callback)
    val javascript = jsCall()

    evaluate { wrapPromise(javascript, key) }
  }

  /**
   * Evaluates js listeners and calls corresponding handlers in native bridge.
   */
  fun registerListeners() {
    // Installs page-side forwarding for widget lifecycle events first, then for user and
    // conversation events.
    evaluate { widgetEventListenersScript() }
    evaluate { userEventListenersScript() }
  }

  // endregion

  // region Implementations

  override fun back() {
    evaluate { backScript() }
  }

  override fun close() {
    evaluate { closeScript() }
  }

  override fun openKb() {
    evaluate { openKbScript() }
  }

  override fun ticket(command: String) {
    evaluate { ticketScript(command) }
  }

  override fun ticketWithPayload(command: String, payload: String) {
    evaluate { ticketWithPayloadScript(command, payload) }
  }

  override fun open(topicPayload: String) {
    evaluate { openScript(topicPayload) }
  }

  override fun setUserState(userState: String) {
    evaluate { userStateScript(userState) }
  }

  override fun reInit(config: String) {
    evaluate { reInitScript(config) }
  }

  override fun trackEvent(eventName: String, eventPayload: String) {
    evaluate { trackScript(eventName, eventPayload) }
  }

  override fun getToken(callback: (Result<String>) -> Unit) {
    evaluateWithCallback(callback) { getTokenScript() }
  }

  override fun openArticle(articleRef: String) {
    evaluate { openArticleScript(articleRef) }
  }

  // endregion

  open inner class TicketImpl : FDWidgetInterface.Ticket {

    /**
     * Uses the outer class's jsString and evaluate, so ticket scripts are encoded and run the same
     * way as the top-level commands.
     */
    private fun ticketSetPropertiesScript(payload: String) = "window.fdWidget.ticket.setProperties(JSON.parse(${jsString(payload)}));"

    // region Implementations

    override fun setProperties(payload: String) {
      evaluate { ticketSetPropertiesScript(payload) }
    }

    // endregion
  }

  open inner class UserImpl : FDWidgetInterface.User {

    /**
     * Has no semicolon, like getTokenScript, because evaluateWithCallback wraps it in wrapPromise.
     */
    private fun updateScript(payload: String) = "window.fdWidget.user.update(JSON.parse(${jsString(payload)}))"

    private fun getScript() = "window.fdWidget.user.get()"

    private fun clearScript() = "window.fdWidget.user.clear()"

    // region Implementations

    override fun update(payload: String, callback: (Result<String>) -> Unit) {
      // The callback gets the JSON-stringified promise result on success, or a Throwable carrying
      // the stringified error.
      evaluateWithCallback(callback) { updateScript(payload) }
    }

    override fun get(callback: (Result<String>) -> Unit) {
      evaluateWithCallback(callback) { getScript() }
    }

    override fun clear(callback: (Result<String>) -> Unit) {
      evaluateWithCallback(callback) { clearScript() }
    }

    // endregion
  }
}
