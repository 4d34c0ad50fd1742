/*
 * Native methods that widget JavaScript calls: config fetching and reporting events.
 */
package com.dorvalin.sdk.freshdesk.core

@JavaScriptInterface
internal interface IWidgetToNativeBridge {

  fun getConfig(): String

  fun onFreshdeskEvent(eventName: String, eventData: String? = null)

  fun onWidgetEvent(eventName: String, eventPayload: String)

}
