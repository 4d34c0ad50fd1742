package com.dorvalin.sdk.freshdesk.handlers

/**
 * A listener for detecting user interaction with the Freshdesk SDK.
 */
interface FreshdeskUserInteractionListener {

    /**
     * Called when the user interacts with the Freshdesk SDK's user interface.
     */
    fun onUserInteraction()
}
