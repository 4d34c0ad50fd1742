/*
 * Base class that gives subclasses toJson; strict uses GsonProvider.getGson, otherwise
 * getDefaultGson.
 */
package com.dorvalin.sdk.freshdesk.data

import com.dorvalin.sdk.freshdesk.utils.GsonProvider

open class JsonSerializable {
    fun toJson(strict: Boolean = false): String = if (strict) {
        GsonProvider.getGson().toJson(this)
    } else {
        GsonProvider.getDefaultGson().toJson(this)

    }
}
