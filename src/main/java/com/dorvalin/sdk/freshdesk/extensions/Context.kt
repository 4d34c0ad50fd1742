/*
 * Starts the SDK web view screen from any context, and sends in-process broadcasts whose extras a
 * caller lambda fills in.
 */
package com.dorvalin.sdk.freshdesk.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dorvalin.sdk.freshdesk.ui.SDKWebViewActivity

internal fun Context.launchWebView() {
    val intent = Intent(this, SDKWebViewActivity::class.java)
    if (this !is Activity) {
        // If the context is not an Activity, we need to set the FLAG_ACTIVITY_NEW_TASK
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
    startActivity(intent)
}

internal inline fun Context.sendLocalBroadcast(action: String, addExtras: (Intent.() -> Unit) = {}) {
    // Only receivers registered with LocalBroadcastManager in this app get the intent; with the
    // default lambda it carries just the action.
    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(action).apply(addExtras))
}
