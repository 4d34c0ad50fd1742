package com.dorvalin.sdk.freshdesk.handlers

/**
 * Public callback whose implementations receive links raised inside the SDK.
 */
interface FreshDeskSDKLinkHandler {

    /**
     * Handles a deep link or external URL triggered within the SDK.
     *
     * @param url The full URL or deep link to be handled.
     */
    fun handleLink(url: String)
}
