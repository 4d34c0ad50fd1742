/*
 * Holds two shared Gson instances: one writes and reads only fields marked @Expose, the other
 * handles every field.
 */
package com.dorvalin.logging.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder

internal object GsonHolder {
    internal val exposedGson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
    internal val defaultGson = Gson()
}
