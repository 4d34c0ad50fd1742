/*
 * A disposable listener that receives an Event with optional string data and says whether it is
 * one-off.
 */
package com.dorvalin.sdk.freshdesk.core

import com.dorvalin.sdk.freshdesk.events.Event
import com.dorvalin.sdk.freshdesk.utils.Disposable

internal interface EventListener : Disposable {
  val isOneOff: Boolean
  val listener: (Event, eventData: String?) -> Unit
}
