/*
 * Holds the backend config given by injection and replaces it whole with an updated copy when the
 * user session or JWT changes.
 */
package com.dorvalin.sdk.freshdesk.backend.network

import com.dorvalin.sdk.freshdesk.backend.model.BackendConfig

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BackendConfigProvider @Inject constructor(var backendConfig: BackendConfig) {

    /**
     * Synchronizing both updaters makes each read-copy-write atomic, so concurrent calls cannot
     * drop each other's change.
     */
    @Synchronized
    fun updateUserSession(userId: String, sessionToken: String) {
        backendConfig = backendConfig.copy(visitorAlias = userId, visitorToken = sessionToken)
    }

    @Synchronized
    fun updateJwt(jwt: String) {
        backendConfig = backendConfig.copy(jwtToken = jwt)
    }
}
