/*
 * Adds the SDK's JSON, identity and token headers to each outgoing request before passing it down
 * the OkHttp chain. Values are read from BackendConfigProvider on every call, so a token change
 * there reaches the next request without rebuilding the client.
 */
package com.dorvalin.sdk.freshdesk.backend.api

import android.content.Context
import android.os.Build
import com.dorvalin.sdk.freshdesk.backend.network.BackendConfigProvider
import com.dorvalin.sdk.freshdesk.utils.AppInfoUtils
import okhttp3.Interceptor
import okhttp3.Response

internal const val CONTENT_TYPE_HEADER = "Content-Type"
internal const val ACCEPT_HEADER = "Accept"
internal const val JSON_MEDIA_TYPE = "application/json"
internal const val USER_AGENT_HEADER = "User-Agent"
internal const val APP_PACKAGE_NAME_HEADER = "X-App-Package-Name"
internal const val PLATFORM_HEADER = "X-FC-Platform"
internal const val SDK_TYPE_HEADER = "sdkType"
internal const val SDK_TYPE_VALUE = "freshdesk-sdk"
internal const val WEBCHAT_TOKEN_HEADER = "x-webchat-token"
internal const val VISITOR_TOKEN_HEADER = "x-fd-wc-token"
internal const val JWT_TOKEN_HEADER = "x-visitor-auth-token"
internal const val MOBILE_SDK_HEADER = "x-fd-mobile-sdk"
internal const val SDK_NAME = "FreshdeskSDK"
/**
 * Goes into the x-fd-mobile-sdk value, which reads for example FreshdeskSDK/2.2.0 (Android; 14;
 * Pixel 8; 1.0.3; com.example.app).
 */
internal const val SDK_VERSION = "2.2.0"

internal class HeaderInterceptor(
    private val context: Context,
    private val configProvider: BackendConfigProvider
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Removing before adding leaves a single value for each of these headers, because
        // addHeader appends rather than replaces. Any caller-supplied Authorization header is
        // dropped and not restored.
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

        // Visitor and JWT tokens are optional: each header is added only when its token is
        // non-null, so requests without those tokens go out without the headers.
        configProvider.backendConfig.visitorToken.let {
            if (it != null) {
                newRequest.addHeader(VISITOR_TOKEN_HEADER, it)
            }
        }

        configProvider.backendConfig.jwtToken.let {
            if (it != null) {
                newRequest.addHeader(JWT_TOKEN_HEADER, it)
            }
        }

        return chain.proceed(newRequest.build())
    }
}
