package com.dorvalin.sdk.freshdesk.backend.repository

import com.dorvalin.sdk.freshdesk.backend.model.RemoteConfig

/**
 * The SDK's calls to its backend. Each answer is the unwrapped data of the response, or a failure.
 */
internal interface FreshdeskRepository {
    suspend fun fetchRemoteConfig(): Result<RemoteConfig>

    suspend fun fetchDefaultConfig(): Result<RemoteConfig>

    /**
     * Registers the push token for the current visitor; the answer is the device id.
     */
    suspend fun registerDevice(deviceToken: String): Result<String>

    suspend fun unregisterDevice(deviceId: String): Result<String>
}
