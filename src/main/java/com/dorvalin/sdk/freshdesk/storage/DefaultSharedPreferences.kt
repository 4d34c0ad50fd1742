/*
 * Persists SDK settings (device id and token, language, remote config, last fetch interval) and
 * arbitrary JSON-serializable objects in one SharedPreferences store, behind the Preferences
 * interface. Every setter writes through an edit block that applies asynchronously. The getters
 * read the stored value back, and the nullable ones return null when the key was never written.
 * Remote config goes through the injected Gson both ways, while saved objects serialize themselves
 * and are parsed back with Gson.
 */
package com.dorvalin.sdk.freshdesk.storage

import android.content.SharedPreferences
import androidx.core.content.edit
import com.dorvalin.sdk.freshdesk.backend.model.RemoteConfig
import com.dorvalin.sdk.freshdesk.data.JsonSerializable
import com.google.gson.Gson
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class DefaultSharedPreferences @Inject constructor(
    private val preferences: SharedPreferences, private val gson: Gson
) : Preferences {

    /**
     * Only the language code is kept, so Locale("fr", "CA") is stored as "fr" and getLocale later
     * returns Locale("fr") with no country.
     */
    override fun setLocale(locale: Locale) {
        preferences.edit { putString(LOCALE_KEY, locale.language) }
    }

    override fun getLocale(): Locale? {
        return preferences.getString(LOCALE_KEY, null)?.let { Locale(it) }
    }

    override fun getDeviceId(): String? {
        return preferences.getString(DEVICE_ID_KEY, null)
    }

    override fun getDeviceToken(): String? {
        return preferences.getString(DEVICE_TOKEN_KEY, null)
    }

    override fun getLastFetchInterval(): Long {
        // Returns 0 when no interval has been stored yet.
        return preferences.getLong(LAST_FETCH_INTERVAL_KEY, 0)
    }

    override fun setDeviceToken(token: String) {
        preferences.edit { putString(DEVICE_TOKEN_KEY, token) }
    }

    override fun setDeviceId(deviceId: String?) {
        preferences.edit { putString(DEVICE_ID_KEY, deviceId) }
    }

    override fun setRemoteConfig(remoteConfig: RemoteConfig?) {
        // A null config serializes to the JSON literal null, which getRemoteConfig reads back as
        // null.
        val remoteConfigJson = gson.toJson(remoteConfig)
        preferences.edit { putString(REMOTE_CONFIG_KEY, remoteConfigJson).apply() }
    }

    override fun getRemoteConfig(): RemoteConfig? {
        val configJson = preferences.getString(REMOTE_CONFIG_KEY, null)
        // Gson returns null for a null string, so an unset key yields a null config.
        return gson.fromJson(configJson, RemoteConfig::class.java)
    }

    override fun setLastFetchInterval(interval: Long) {
        preferences.edit { putLong(LAST_FETCH_INTERVAL_KEY, interval).apply() }
    }

    /**
     * Written with the object's own toJson, while loadObject parses with Gson, so the two formats
     * must agree for a round trip to work.
     */
    override fun <T : JsonSerializable> saveObject(key: String, value: T) {
        preferences.edit {
            putString(key, value.toJson())
        }
    }

    override fun <T : JsonSerializable> loadObject(
        key: String, type: Class<T>
    ): T? {
        // Parses with a new Gson instance rather than the injected one, so any configuration of
        // the injected instance does not apply here.
        val gson = Gson()
        val storedObjectString = preferences.getString(key, "")
        return gson.fromJson(storedObjectString, type)
    }

    companion object {
        private const val DEVICE_ID_KEY = "pref_key_device_id"
        private const val DEVICE_TOKEN_KEY = "pref_key_device_token"
        private const val LAST_FETCH_INTERVAL_KEY = "pref_key_last_fetch_interval"
        private const val REMOTE_CONFIG_KEY = "pref_key_remote_config"
        private const val LOCALE_KEY = "pref_key_locale"
        private const val NOTIF_CONFIG_KEY = "pref_key_notif_config"
    }
}
