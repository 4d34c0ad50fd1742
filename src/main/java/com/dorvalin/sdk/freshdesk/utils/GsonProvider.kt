/*
 * Shares two Gson instances: getGson serializes only @Expose fields, and getDefaultGson serializes
 * every field.
 */
package com.dorvalin.sdk.freshdesk.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonProvider {
    private val gson: Gson = GsonBuilder()
        .excludeFieldsWithoutExposeAnnotation()
        .create()

    private val defaultGson = Gson()

    fun getGson(): Gson = gson

    fun getDefaultGson(): Gson = defaultGson
}
