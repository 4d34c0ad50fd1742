/*
 * Decides whether remote config enforces user authentication and gates work on it.
 * runUnlessAuthEnforced runs the block only when isAuthEnforced returns false; otherwise it skips
 * the block and logs the optional message.
 */
package com.dorvalin.sdk.freshdesk.core.auth

import com.dorvalin.sdk.freshdesk.backend.model.UserAuthEnforcement
import com.dorvalin.sdk.freshdesk.core.RemoteConfigManager
import com.dorvalin.sdk.freshdesk.extensions.logError
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
internal class JWTHelper @Inject constructor(
    private val remoteConfigManager: RemoteConfigManager
) {

    fun runUnlessAuthEnforced(messageIfEnforced: String? = null, block: () -> Unit) {
        if (!isAuthEnforced()) {
            block()
        } else {
            messageIfEnforced?.let { Timber.logError("FreshdeskSDK", it) }
        }
    }

    fun isAuthEnforced(): Boolean {
        // A missing remote config or web-chat config yields null here, and
        // UserAuthEnforcement.isEnabled decides the result from that value.
        val authEnforced =
            remoteConfigManager.getRemoteConfig()?.webChatConfig?.userAuthenticationEnforcedState
        return UserAuthEnforcement.isEnabled(authEnforced)
    }
}
