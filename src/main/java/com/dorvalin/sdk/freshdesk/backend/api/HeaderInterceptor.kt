package com.dorvalin.sdk.freshdesk.backend.api

import android.content.Context
import android.os.Build
import com.dorvalin.sdk.freshdesk.backend.network.BackendConfigProvider
import com.dorvalin.sdk.freshdesk.utils.AppInfoUtils
import okhttp3.Interceptor
import okhttp3.Response

internal class HeaderInterceptor(
    private val context: Context,
    private val configProvider: BackendConfigProvider
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // addHeader appends values, so headers are removed first to leave Content-Type and Accept
        // with a single value. Authorization and User-Agent from the caller are dropped.
        val newRequest = chain.request()
            .newBuilder()
            .removeHeader(CONTENT_TYPE_HEADER)
            .removeHeader(ACCEPT_HEADER)
            .removeHeader(USER_AGENT_HEADER)
            .removeHeader("Authorization")
            .addHeader(CONTENT_TYPE_HEADER, JSON_MEDIA_TYPE)
            .addHeader(WEBCHAT_TOKEN_HEADER, configProvider.backendConfig.accountToken)
            .addHeader(ACCEPT_HEADER, JSON_MEDIA_TYPE)
            .addHeader(
                MOBILE_SDK_HEADER, "$SDK_NAME/$SDK_VERSION " +
                    "(Android; " +
                    "${Build.VERSION.RELEASE}; " +
                    "${Build.MODEL}; " +
                    "${AppInfoUtils.getVersionName(context)}; " +
                    "${context.packageName})"
            )
            .addHeader(APP_PACKAGE_NAME_HEADER, context.packageName)
            .addHeader(PLATFORM_HEADER, "Android")
            .addHeader(SDK_TYPE_HEADER, SDK_TYPE_VALUE)

        // The backend config is read on every request, so a changed token applies to the next
        // call. The visitor header is sent only when a token is present.
        configProvider.backendConfig.visitorToken.let {
            if (it != null) {
                newRequest.addHeader(VISITOR_TOKEN_HEADER, it)
            }
        }

        // The JWT header is omitted entirely when jwtToken is null, rather than being sent empty.
        configProvider.backendConfig.jwtToken.let {
            if (it != null) {
                newRequest.addHeader(JWT_TOKEN_HEADER, it)
            }
        }

        return chain.proceed(newRequest.build())
    }
}
