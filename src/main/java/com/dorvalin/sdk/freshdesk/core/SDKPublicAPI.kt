/*
 * Declares the public surface of the SDK: setting and reading the user, opening knowledge base,
 * support and topic screens, push message handling, ticket and user properties, event tracking,
 * link and content hooks, and version info.
 */
package com.dorvalin.sdk.freshdesk.core

import android.content.Context
import com.dorvalin.sdk.freshdesk.backend.model.User
import com.dorvalin.sdk.freshdesk.data.content.ContentConfiguration
import com.dorvalin.sdk.freshdesk.handlers.FreshDeskSDKLinkHandler
import com.dorvalin.sdk.freshdesk.handlers.FreshdeskUserInteractionListener
import com.dorvalin.sdk.freshdesk.notification.NotificationConfig

interface SDKPublicAPI {
    fun getFreshdeskUserInteractionListener(): FreshdeskUserInteractionListener?
    fun setFreshdeskUserInteractionListener(freshdeskUserInteractionListener: FreshdeskUserInteractionListener?)
    fun authenticateAndUpdate( jwt: String)
    fun dismissFreshdeskViews()
    /**
     * onFailure defaults to null and comes first, so a trailing lambda at the call site binds to
     * userCallback.
     */
    fun getUser( onFailure: ((Throwable) -> Unit)? = null, userCallback: (User) -> Unit)
    @Suppress("unused")
    fun handleFCMNotification(messageData: Map<String, String>)
    fun openKnowledgeBase(context: Context)
    fun openSupport(context: Context)
    /**
     * Both topicName and topicId are nullable, so callers may pass either one or neither.
     */
    fun openTopic(context: Context, topicName: String?, topicId: String?)
    /**
     * Both outcomes reach the caller.
     */
    fun resetUser(onSuccess: (String) -> Unit, onFailure: (String) -> Unit)
    fun setContentConfiguration(configuration: ContentConfiguration?)
    fun setLinkHandler(linkHandler: FreshDeskSDKLinkHandler?)
    @Suppress("unused")
    fun setNotificationConfig(config: NotificationConfig)
    @Suppress("unused")
    fun setPushRegistrationToken(deviceToken: String)
    fun setTicketProperties(properties: Map<String, Any>)
    fun setUserProperties(properties: Map<String, Any>)
    /**
     * Takes the same message data map as handleFCMNotification.
     */
    fun isFreshdeskSDKNotification(messageData: Map<String, String>): Boolean
    /**
     * The default argument is evaluated on each call, so every call without eventData gets its own
     * new empty map.
     */
    fun trackEvent(eventName: String, eventData: Map<String, Any> = mutableMapOf())

    // Version properties
    @Suppress("unused")
    fun getSDKVersionCode(): Int
    @Suppress("unused")
    fun getSDKVersionName(): String
    @Suppress("unused")
    fun getSDKBuildID(): String
}
