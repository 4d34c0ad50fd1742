/*
 * Assembles the support widget page from two assets: an HTML wrapper and a JavaScript file that is
 * inlined into a script tag. readAssetFile yields an empty string when an asset cannot be read.
 */
package com.dorvalin.sdk.freshdesk.utils

import android.content.Context
import com.dorvalin.sdk.freshdesk.extensions.logError
import timber.log.Timber
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ScriptLoader @Inject constructor(
    private val context: Context
) {
    fun readAssetFile(fileName: String): String {
        val stringBuilder = StringBuilder()
        try {
            context.assets.open(fileName).use { inputStream ->
                BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8)).use { bufferedReader ->
                    stringBuilder.append(bufferedReader.lineSequence().joinToString("\n"))
                }
            }
        } catch (e: IOException) {
            Timber.logError("FreshdeskSDK", "Error reading file: $fileName, ${e.stackTraceToString()}")
        }
        return stringBuilder.toString()
    }

    fun buildWidgetHtml(): String {
        val wrapperHtml = readAssetFile("html/widget-mobile-wrapper.html")
        val widgetJsContent = readAssetFile("js/widget-mobile.js")
        val scriptTags = """
                <script>
                $widgetJsContent
                </script>
            """
        // String.format fills the wrapper's %s with the script block, so any literal percent sign
        // in the wrapper must be written as %%.
        return wrapperHtml.format(scriptTags.trimIndent())
    }
}
