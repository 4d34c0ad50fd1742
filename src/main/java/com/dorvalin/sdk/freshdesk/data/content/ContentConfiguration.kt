/*
 * Turns a ContentConfiguration into a plain map for the widget content config. Gson first
 * serializes the headers, placeholders and privacy settings. stripNulls then prunes the tree
 * recursively, and jsonElementToPlainObject converts what remains into Kotlin maps, lists,
 * booleans, numbers and strings. additionalContentKeys is marked @Transient, so Gson skips it. Its
 * entries are merged afterwards, only for keys that serialization did not produce.
 */
package com.dorvalin.sdk.freshdesk.data.content

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

data class ContentConfiguration(
    val headers: HeaderContent? = null,
    val placeholders: PlaceholderContent? = null,
    val privacyPolicySetting: PrivacyPolicyContent? = null,
    @Transient
    val additionalContentKeys: Map<String, Any> = emptyMap()
)

/**
 * Converts a [ContentConfiguration] to a plain map for the widget content config,
 * strips null and empty properties, and adds those [ContentConfiguration.additionalContentKeys]
 * that are not already present.
 */
fun ContentConfiguration.toWireContentMap(gson: Gson): Map<String, Any> {
    logContentConfigurationWarnings(this)
    val cfgExportable = ContentConfiguration(
        headers = headers,
        placeholders = placeholders,
        privacyPolicySetting = privacyPolicySetting,
        additionalContentKeys = emptyMap()
    )
    val merged = gson.toJsonTree(cfgExportable)
    val stripped = stripNulls(merged)
    /**
     * When every field is null, stripNulls returns null and an empty JsonObject is converted
     * instead, giving an empty base map.
     */
    val root: Any? = jsonElementToPlainObject(stripped ?: JsonObject())
    val base: MutableMap<String, Any> = (root as? Map<*, *>)
        ?.mapKeys { "${it.key}" }
        ?.mapValues { it.value as Any }
        ?.toMutableMap()
        ?: mutableMapOf()
    /**
     * Serialized keys win. For example, with headers set and additional keys {"headers": x,
     * "extra": y}, only "extra" is added.
     */
    additionalContentKeys.forEach { (k, v) ->
        if (!base.containsKey(k)) base[k] = v
    }
    return base
}

private fun jsonElementToPlainObject(element: JsonElement): Any? = when {
    element.isJsonNull -> null
    element.isJsonPrimitive -> jsonPrimitiveToKotlin(element.asJsonPrimitive)
    // mapNotNull drops array elements that convert to null.
    element.isJsonArray -> element.asJsonArray.mapNotNull { jsonElementToPlainObject(it) }
    element.isJsonObject -> {
        val out = LinkedHashMap<String, Any>()
        for ((key, value) in element.asJsonObject.entrySet()) {
            jsonElementToPlainObject(value)?.let { out[key] = it }
        }
        out
    }
    else -> null
}

private fun jsonPrimitiveToKotlin(p: JsonPrimitive): Any = when {
    p.isBoolean -> p.asBoolean
    // Returns Gson's Number as is, without narrowing it to Int or Double.
    p.isNumber -> p.asNumber
    else -> p.asString
}

private fun stripNulls(element: JsonElement): JsonElement? {
    if (element.isJsonNull) return null
    // Primitives are kept unchanged, so empty strings, zero and false survive stripping.
    if (element.isJsonPrimitive) return element
    if (element.isJsonArray) return stripNullsFromArray(element)
    if (element.isJsonObject) return stripNullsFromObject(element)
    return element
}

private fun isEmptyAfterStrip(element: JsonElement): Boolean =
    (element.isJsonObject && element.asJsonObject.size() == 0) ||
            (element.isJsonArray && element.asJsonArray.size() == 0)

private fun stripNullsFromArray(element: JsonElement): JsonElement? {
    val out = JsonArray()
    element.asJsonArray.forEach { child ->
        stripNulls(child)?.let { out.add(it) }
    }
    // An empty array collapses to null, so its parent drops the key.
    return if (out.size() == 0) null else out
}

private fun stripNullsFromObject(element: JsonElement): JsonElement? {
    val out = JsonObject()
    for ((key, value) in element.asJsonObject.entrySet()) {
        val stripped = stripNulls(value) ?: continue
        if (isEmptyAfterStrip(stripped)) continue
        out.add(key, stripped)
    }
    // Pruning propagates upward. For example, {"a":{"b":null}} strips to null as a whole.
    return if (out.size() == 0) null else out
}
