/*
 * Holds one console log entry that fromString parses from a JSON payload with Gson; message may be
 * null.
 */
package com.dorvalin.sdk.freshdesk.data

import com.google.gson.Gson

data class JSConsoleLog(val priority: Int, val tag: String, val message: String?) {
    companion object {
        fun fromString(payload: String): JSConsoleLog = Gson().fromJson(payload, JSConsoleLog::class.java)

        override fun toString(): String = Gson().toJson(this)
    }
}
