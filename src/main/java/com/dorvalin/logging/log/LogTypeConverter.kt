package com.dorvalin.logging.log

import androidx.room.ProvidedTypeConverter
import androidx.room.TypeConverter
import com.dorvalin.logging.util.GsonHolder
import com.google.gson.reflect.TypeToken

/**
 * Stores a session's metadata map as JSON text.
 */
@ProvidedTypeConverter
class LogTypeConverter {
    @TypeConverter
    fun fromDataToJson(data: Map<String, String>): String = GsonHolder.defaultGson.toJson(data)

    @TypeConverter
    fun jsonToData(json: String): HashMap<String, String> =
        GsonHolder.defaultGson.fromJson(json, object : TypeToken<HashMap<String, String>>() {}.type) ?: HashMap()
}
