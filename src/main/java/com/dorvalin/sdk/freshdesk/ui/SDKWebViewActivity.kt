/*
 * Places the injected SDKWebView in this screen's container, first detaching it from any earlier
 * parent, and takes it out again on destroy. A coroutine collects the state machine's flow and
 * switches between progress, page and an error layout built in code. The retry button either
 * refetches the remote config or reloads the page. The web view's file requests go through
 * setFilePathCallback and openChooser, and the pick result is answered through pickFiles. The
 * static running flag follows the span from onCreate to onDestroy.
 */
package com.dorvalin.sdk.freshdesk.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.dorvalin.sdk.freshdesk.R
import com.dorvalin.sdk.freshdesk.backend.network.NetworkManager
import com.dorvalin.sdk.freshdesk.core.RemoteConfigManager
import com.dorvalin.sdk.freshdesk.core.SDKScope
import com.dorvalin.sdk.freshdesk.core.SDKWebActivityViewModel
import com.dorvalin.sdk.freshdesk.core.WidgetEventPublisher
import com.dorvalin.sdk.freshdesk.core.WidgetJS
import com.dorvalin.sdk.freshdesk.core.stateManagement.SDKStateMachine
import com.dorvalin.sdk.freshdesk.core.stateManagement.SDKStateMachine.SDKState
import com.dorvalin.sdk.freshdesk.databinding.ActivityWebWidgetBinding
import com.dorvalin.sdk.freshdesk.di.DaggerBaseActivity
import com.dorvalin.sdk.freshdesk.storage.Preferences
import com.google.gson.Gson
import javax.inject.Inject
import kotlinx.coroutines.launch

/*
    Extension of image files captured from camera.
 */
internal const val JPG_EXTENSION = ".jpg"

/*
    Pattern for naming file.
 */
internal const val TIMESTAMP_PATTERN = "yyyyMMdd_HHmmss"

/*
    Suffix for activity file provider.
 */
internal const val FILE_PROVIDER_SUFFIX = ".fileProvider"

/*
    Image rotation angle by 90 degree.
 */
internal const val ROTATE_90 = 90F

/*
    Image rotation angle by 180 degree.
 */
internal const val ROTATE_180 = 180F

/*
    Image rotation angle by 270 degree.
 */
internal const val ROTATE_270 = 270F

/*
    Output quality of image
 */
internal const val JPEG_QUALITY = 100

/**
 * A factor of 0.5, so 4000 becomes 2000.
 */
internal const val HALF_SCALE = 0.5

/**
 * 600 milliseconds, just over half a second.
 */
internal const val DELAY_MS = 600L

/**
 * The support screen: it shows the shared widget web view, with a progress indicator until the
 * widget is ready, and a no-network or error state with a retry button instead of the page when
 * it can't load. A notification's topic opens in the widget.
 */
internal class SDKWebViewActivity : DaggerBaseActivity(), SDKWebView.FileChooser {
    @Inject
    lateinit var widgetJS: WidgetJS

    /**
     * It may still belong to another view hierarchy, hence the detach in onCreate.
     */
    @Inject
    lateinit var sdkWebView: SDKWebView

    @Inject
    lateinit var preferences: Preferences

    @Inject
    lateinit var widgetEventPublisher: WidgetEventPublisher

    @Inject
    lateinit var sdkStateMachine: SDKStateMachine

    @Inject
    lateinit var sdkScope: SDKScope

    @Inject
    lateinit var remoteConfigManager: RemoteConfigManager

    private lateinit var binding: ActivityWebWidgetBinding
    /**
     * Non-null exactly while the error layout is attached; showState reads it to keep the progress
     * bar hidden.
     */
    private var errorView: View? = null
    /**
     * The web view's pending file request; each one is answered once and then dropped.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * A cancelled pick arrives as an empty list, so the page gets an empty array. The callback is
     * then cleared so it is not answered twice.
     */
    private val pickFiles = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        filePathCallback?.onReceiveValue(uris.toTypedArray())
        filePathCallback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When super finished the screen because the SDK was not initialized, no field was
        // injected, so nothing below may run.
        if (isFinishing) return
        // Cleared in onDestroy, so isRunning reports an instance between these two calls.
        running = true
        binding = ActivityWebWidgetBinding.inflate(layoutInflater)
        setContentView(binding.root)
        (sdkWebView.parent as? ViewGroup)?.removeView(sdkWebView)
        binding.flWebViewContainer.addView(sdkWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Routes the page's file requests to setFilePathCallback and openChooser below.
        sdkWebView.setFileChooser(this)

        create<SDKWebActivityViewModel>().closedState.observe(this) { closed -> if (closed) finish() }
        // Handles the topic of the launching intent; later intents arrive through onNewIntent.
        openTopic(intent)
        // lifecycleScope cancels this collection when the screen is destroyed.
        lifecycleScope.launch {
            sdkStateMachine.stateFlow.collect { showState(it) }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openTopic(intent)
    }

    private fun openTopic(intent: Intent?) {
        val name = intent?.getStringExtra(TOPIC_NAME_EXTRA)
        val id = intent?.getStringExtra(TOPIC_ID_EXTRA)
        // Either extra is enough, and a missing one is sent as "". For example, name "Billing"
        // with no id sends {"name":"Billing","id":""}.
        if (!name.isNullOrEmpty() || !id.isNullOrEmpty()) {
            widgetJS.open(Gson().toJson(mapOf("name" to name.orEmpty(), "id" to id.orEmpty())))
        }
    }

    private fun showState(state: SDKState) {
        val ready = state is SDKState.WidgetLoaded
        binding.progressBar.visibility = if (ready || errorView != null) View.GONE else View.VISIBLE
        when {
            // No network wins over every state, even a loaded widget.
            !NetworkManager.getInstance(this).networkAvailable -> showError(R.drawable.ic_no_network, R.string.err_no_network)
            // The config error shows only while the state is still Uninitialized; in any later
            // state, a failed config shows no error.
            remoteConfigManager.rcState.value == RemoteConfigManager.RCState.FAILED && state == SDKState.Uninitialized ->
                showError(R.drawable.ic_something_went_wrong, R.string.network_name_err)
            else -> hideError()
        }
    }

    private fun showError(iconRes: Int, messageRes: Int) {
        // Removes any earlier error layout, so repeated calls don't stack copies.
        hideError()
        binding.progressBar.visibility = View.GONE
        // The web view is hidden, not removed, so its page stays in place behind the error.
        sdkWebView.visibility = View.GONE
        val message = TextView(this).apply {
            setText(messageRes)
            gravity = Gravity.CENTER
            setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0)
        }
        val retry = Button(this).apply {
            setText(R.string.retry)
            setBackgroundResource(R.drawable.bg_retry_button)
            setOnClickListener { retry() }
        }
        val error = LinearLayout(this).apply {
            id = View.generateViewId()
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(message)
            addView(retry)
        }
        // Fills the root container, covering the web view's container.
        binding.rootContainer.addView(error, RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        errorView = error
    }

    private fun hideError() {
        // With no error showing, this only makes the web view visible again.
        errorView?.let { binding.rootContainer.removeView(it) }
        errorView = null
        sdkWebView.visibility = View.VISIBLE
    }

    /**
     * Fetches the config again when it failed, else loads the widget page again.
     */
    private fun retry() {
        hideError()
        if (remoteConfigManager.rcState.value == RemoteConfigManager.RCState.FAILED) {
            remoteConfigManager.fetchRemoteConfig()
        } else {
            sdkWebView.reload()
        }
        // Redraws at once from the machine's current state instead of waiting for the flow. For
        // example, while still offline, the error comes straight back.
        showState(sdkStateMachine.state)
    }

    override fun setFilePathCallback(callback: ValueCallback<Array<Uri>>?) {
        // A request still pending is answered with null before it is replaced, so no earlier
        // request goes unanswered.
        filePathCallback?.onReceiveValue(null)
        filePathCallback = callback
    }

    override fun openChooser() {
        // The user may pick any type, several at once.
        pickFiles.launch("*/*")
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Tells the page the widget is closing before the activity finishes.
        widgetJS.close()
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        running = false
        // A request still open when the screen goes away is answered with null.
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
        // binding is unset when onCreate returned early, so the removal is skipped then.
        if (this::binding.isInitialized) {
            // Leaves the web view without a parent once this screen is gone.
            binding.flWebViewContainer.removeView(sdkWebView)
        }
    }

    companion object {
        /** Set by NotificationManager.createPendingIntent. */
        const val TOPIC_NAME_EXTRA = "topic_name"
        const val TOPIC_ID_EXTRA = "topic_id"

        /**
         * Volatile, so a read on another thread sees the latest write.
         */
        @Volatile
        private var running = false

        /**
         * Whether the support screen is open.
         */
        fun isRunning(): Boolean = running
    }
}
