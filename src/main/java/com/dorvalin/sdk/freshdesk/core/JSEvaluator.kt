/*
 * Runs JavaScript strings and exposes a promise callback object under a name.
 */
package com.dorvalin.sdk.freshdesk.core

internal interface JSEvaluator {
  fun registerInterface(promiseInterface: JSPromiseCallback, interfaceName: String)
  fun evaluate(javascript: String, jsValueCallback: ((String) -> Unit)? = null)
}
