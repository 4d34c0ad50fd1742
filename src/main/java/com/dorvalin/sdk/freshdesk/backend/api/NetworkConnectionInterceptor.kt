/*
 * Fails a request before it is sent when NetworkManager reports no connectivity, throwing an
 * IOException that Retrofit surfaces to callers as a network failure.
 */
package com.dorvalin.sdk.freshdesk.backend.api

import com.dorvalin.sdk.freshdesk.backend.network.NetworkManager
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

internal class NetworkConnectionInterceptor(
    private val networkManager: NetworkManager
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!networkManager.networkAvailable) {
            throw IOException("No internet connection")
        }
        return chain.proceed(chain.request())
    }
}
