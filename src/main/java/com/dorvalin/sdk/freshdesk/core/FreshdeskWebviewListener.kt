/*
 * Callback for locale changes made by the web view.
 */
package com.dorvalin.sdk.freshdesk.core

interface FreshdeskWebviewListener {
  fun onLocaleChangedByWebView()
}
