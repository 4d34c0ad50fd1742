/*
 * Checks a ContentConfiguration's header templates and reports problems as readable warning
 * strings, without throwing or changing anything. collectContentConfigurationWarnings walks the
 * fallback text and channel_response.online, while collectTimePlaceholderWarnings appends its
 * findings to that same list. Missing headers or missing online data give an empty list.
 * logContentConfigurationWarnings writes each warning to its own debug log line.
 */
package com.dorvalin.sdk.freshdesk.data.content

import com.dorvalin.sdk.freshdesk.extensions.d as logDebug
import timber.log.Timber

private const val TIME_PLACEHOLDER = "{{time}}"

internal fun collectContentConfigurationWarnings(configuration: ContentConfiguration): List<String> {
    val warnings = mutableListOf<String>()
    configuration.headers?.let { headers ->
        headers.typicallyRepliesFewMinsFallback?.let { fallback ->
            if (fallback.isBlank()) {
                warnings.add("typically_replies_few_mins_fallback is blank")
            }
        }
        headers.channelResponse?.online?.let { online ->
            val hasDefault = !online.default.isNullOrBlank()
            val hasMinutes = !online.minutes.isEffectivelyEmpty()
            val hasHours = !online.hours.isEffectivelyEmpty()
            // Warns only when all three are absent or blank, so an online block with just
            // minutes.one = "{{time}} min" passes.
            if (!hasDefault && !hasMinutes && !hasHours) {
                warnings.add("channel_response.online has no default, minutes, or hours templates")
            }
            online.minutes?.let { templates ->
                collectTimePlaceholderWarnings(templates, "channel_response.online.minutes", warnings)
            }
            online.hours?.let { templates ->
                collectTimePlaceholderWarnings(templates, "channel_response.online.hours", warnings)
            }
        }
    }
    return warnings
}

private fun collectTimePlaceholderWarnings(
    templates: TimeUnitTemplates,
    path: String,
    warnings: MutableList<String>,
) {
    // Null or blank forms are skipped here because the emptiness check above covers them, so
    // "Soon" in more gives "path.more is set but missing {{time}} placeholder".
    listOf("one" to templates.one, "more" to templates.more).forEach { (name, template) ->
        if (!template.isNullOrBlank() && !template.contains(TIME_PLACEHOLDER)) {
            warnings.add("$path.$name is set but missing {{time}} placeholder")
        }
    }
}

/**
 * A null receiver counts as empty, and so does an object whose forms are both null or blank.
 */
private fun TimeUnitTemplates?.isEffectivelyEmpty(): Boolean =
    this == null || (one.isNullOrBlank() && more.isNullOrBlank())

internal fun logContentConfigurationWarnings(configuration: ContentConfiguration) {
    collectContentConfigurationWarnings(configuration).forEach { warning ->
        Timber.logDebug("FreshdeskSDK", "ContentConfiguration: $warning")
    }
}
