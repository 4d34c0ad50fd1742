package com.dorvalin.sdk.freshdesk.core

import com.dorvalin.sdk.freshdesk.backend.model.RemoteConfig
import com.dorvalin.sdk.freshdesk.backend.repository.FreshdeskRepository
import com.dorvalin.sdk.freshdesk.extensions.logError
import com.dorvalin.sdk.freshdesk.extensions.logInfo
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import timber.log.Timber

/**
 * Fetches the SDK's remote config from the backend, falling back to the default config, and
 * publishes the progress as [rcState].
 */
@Singleton
internal class RemoteConfigManager @Inject constructor(
    private val sdkScope: SDKScope,
    private val repository: FreshdeskRepository
) {
    enum class RCState { NOT_FETCHED, FETCHING, AVAILABLE, FAILED }

    private val mutableRcState = MutableStateFlow(RCState.NOT_FETCHED)

    val rcState: StateFlow<RCState>
        get() = mutableRcState

    @Volatile
    private var remoteConfig: RemoteConfig? = null

    /**
     * The last config fetched, or null before a fetch has succeeded.
     */
    fun getRemoteConfig(): RemoteConfig? = remoteConfig

    /**
     * Starts a fetch unless one is running.
     */
    @Synchronized
    fun fetchRemoteConfig() {
        if (mutableRcState.value == RCState.FETCHING) return
        mutableRcState.value = RCState.FETCHING
        sdkScope.dispatchIo {
            val result = repository.fetchRemoteConfig().recoverCatching {
                Timber.logInfo("FreshdeskSDK", "Remote config failed (${it.message}), using the default config")
                repository.fetchDefaultConfig().getOrThrow()
            }
            result.onSuccess {
                remoteConfig = it
                mutableRcState.value = RCState.AVAILABLE
            }.onFailure {
                Timber.logError("FreshdeskSDK", "Remote config could not be fetched: ${it.message}")
                mutableRcState.value = RCState.FAILED
            }
        }
    }
}
