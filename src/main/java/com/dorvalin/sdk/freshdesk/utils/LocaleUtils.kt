/*
 * Sets and reads the app locale. changeLocale replaces the JVM default and sets the locale on the
 * application's configuration. getLocale returns the first configured locale and falls back to the
 * JVM default.
 */
package com.dorvalin.sdk.freshdesk.utils

import android.content.Context
import com.dorvalin.sdk.freshdesk.extensions.logError
import timber.log.Timber
import java.util.Locale

fun changeLocale(context: Context, lang: String) {
    // lang is used as the language code only; no country or variant is set.
    val locale = Locale(lang)
    Locale.setDefault(locale)
    val application = context.applicationContext
    val configuration = application.resources.configuration
    configuration.setLocale(locale)
    application.createConfigurationContext(configuration)

    val contextConfiguration = context.resources.configuration
    contextConfiguration.setLocale(locale)
    application.createConfigurationContext(configuration)
}

fun getLocale(context: Context): Locale {
    context.applicationContext?.let { application ->
        try {
            return application.resources.configuration.locales.get(0) ?: Locale.getDefault()
        } catch (e: Exception) {
            Timber.logError("FreshdeskSDK", e.message.orEmpty())
        }
    }
    return Locale.getDefault()
}
