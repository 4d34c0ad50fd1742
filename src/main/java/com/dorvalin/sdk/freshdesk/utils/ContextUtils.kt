package com.dorvalin.sdk.freshdesk.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.widget.Toast
import com.dorvalin.sdk.freshdesk.R
import com.dorvalin.sdk.freshdesk.backend.network.NetworkManager
import com.google.gson.JsonParser

/**
 * Runs block when the network is up; otherwise reports err_no_network to onError, and shows it too
 * when the call is for a screen.
 */
internal inline fun Context.withNetwork(isUiOperation: Boolean, onError: (String) -> Unit, block: () -> Unit) {
    if (NetworkManager.getInstance(this).networkAvailable) {
        block()
        return
    }
    val message = getString(R.string.err_no_network)
    if (isUiOperation) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
    onError(message)
}

/**
 * Starts the intent; false when no app can take it.
 */
internal fun Context.startActivitySafely(intent: Intent): Boolean = try {
    if (this !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
    true
} catch (e: ActivityNotFoundException) {
    false
}

/**
 * Opens the link in the app that handles it; false for a missing link or when none can.
 */
internal fun Context.openUrl(url: String?): Boolean {
    if (url.isNullOrEmpty()) return false
    return startActivitySafely(Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse(url)), getString(R.string.choose_an_action)))
}

internal fun rotateBitmap(source: Bitmap, angle: Float): Bitmap {
    val matrix = Matrix().apply { postRotate(angle) }
    return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
}

/**
 * The top-level fields of a JSON object, each as text; an empty map for anything else.
 */
internal fun parseJsonToMap(json: String): Map<String, String> = try {
    val element = JsonParser.parseString(json)
    if (!element.isJsonObject) emptyMap() else element.asJsonObject.entrySet().associate { (key, value) ->
        key to if (value.isJsonPrimitive) value.asString else value.toString()
    }
} catch (e: RuntimeException) {
    emptyMap()
}
