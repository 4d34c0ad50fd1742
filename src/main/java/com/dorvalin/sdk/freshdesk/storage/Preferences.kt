/*
 * Declares the key-value store the SDK uses for device identity, push token, language, cached
 * remote config, the last fetch interval and generic JSON objects saved under caller-chosen keys.
 * Nullable getters let callers tell an unset value apart, and saveObject and loadObject pair up by
 * key and class.
 */
package com.dorvalin.sdk.freshdesk.storage

import com.dorvalin.sdk.freshdesk.backend.model.RemoteConfig
import com.dorvalin.sdk.freshdesk.data.JsonSerializable
import java.util.Locale

internal interface Preferences {

    fun setLocale(locale: Locale)

    fun getLocale(): Locale?

    fun getDeviceId(): String?

    fun getDeviceToken(): String?

    fun getLastFetchInterval(): Long

    fun setDeviceToken(token: String)

    fun setDeviceId(deviceId: String?)

    fun setRemoteConfig(remoteConfig: RemoteConfig?)

    fun getRemoteConfig(): RemoteConfig?

    fun setLastFetchInterval(interval: Long)

    fun <T: JsonSerializable> saveObject(key: String, value: T)

    fun <T : JsonSerializable> loadObject(key: String, type: Class<T>): T?
}
