/*
 * Routes link taps out of SDK web views: mailto links become an email send intent and every other
 * URL is passed to openUrl, with the helper's result returned as whether the WebView should skip
 * loading it. Downloads reported through its DownloadListener are ignored.
 */
package com.dorvalin.sdk.freshdesk.ui

import android.content.Context
import android.content.Intent
import android.webkit.DownloadListener
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dorvalin.sdk.freshdesk.utils.openUrl
import com.dorvalin.sdk.freshdesk.utils.startActivitySafely

internal const val MAILTO_PREFIX = "mailto:"

/**
 * Length of the "mailto:" prefix.
 */
internal const val MAILTO_PREFIX_LENGTH = 7

/**
 * MIME type for RFC822 email.
 */
internal const val MIME_TYPE_RFC822 = "message/rfc822"

internal open class FWWebViewClient(private val context: Context) : WebViewClient(), DownloadListener {

    /**
     * Drops the seven-character "mailto:" prefix and puts the rest in EXTRA_EMAIL as a single
     * recipient; NEW_TASK is set because the context may not be an activity.
     */
    private fun createMailIntent(url: String) = Intent(Intent.ACTION_SEND).apply {
        putExtra(Intent.EXTRA_EMAIL, arrayOf(url.substring(MAILTO_PREFIX_LENGTH)))
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
        type = MIME_TYPE_RFC822
    }

    /**
     * A true result tells the WebView not to load the URL itself; the value comes straight from
     * whichever helper was called.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        return if (url.startsWith(MAILTO_PREFIX)) {
            context.startActivitySafely(createMailIntent(url))
        } else {
            context.openUrl(url)
        }
    }

    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) = Unit
}
