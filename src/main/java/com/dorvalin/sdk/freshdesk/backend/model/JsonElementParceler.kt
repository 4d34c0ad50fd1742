package com.dorvalin.sdk.freshdesk.backend.model

import android.os.Parcel
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import kotlinx.parcelize.Parceler

/**
 * Stores a JsonElement in a Parcel as its JSON text and parses it back on read.
 */
object JsonElementParceler : Parceler<JsonElement> {

    // A missing string is read back as a JSON null
    override fun create(parcel: Parcel): JsonElement =
        JsonParser.parseString(parcel.readString() ?: "null")

    /**
     * A JsonNull is written as the text "null", which create parses back to JsonNull.
     */
    override fun JsonElement.write(parcel: Parcel, flags: Int) =
        parcel.writeString(this.toString())
}
