package com.dorvalin.sdk.freshdesk.backend.api

internal const val CONTENT_TYPE_HEADER = "Content-Type"
internal const val ACCEPT_HEADER = "Accept"
internal const val JSON_MEDIA_TYPE = "application/json"
internal const val USER_AGENT_HEADER = "User-Agent"
internal const val APP_PACKAGE_NAME_HEADER = "X-App-Package-Name"
internal const val PLATFORM_HEADER = "X-FC-Platform"
internal const val SDK_TYPE_HEADER = "sdkType"
internal const val SDK_TYPE_VALUE = "freshdesk-sdk"
/**
 * Its value comes from accountToken and is added to every request by HeaderInterceptor.
 */
internal const val WEBCHAT_TOKEN_HEADER = "x-webchat-token"
internal const val VISITOR_TOKEN_HEADER = "x-fd-wc-token"
internal const val JWT_TOKEN_HEADER = "x-visitor-auth-token"
internal const val MOBILE_SDK_HEADER = "x-fd-mobile-sdk"
internal const val SDK_NAME = "FreshdeskSDK"
/**
 * Sent inside the x-fd-mobile-sdk header value, so the server sees whatever version is set here.
 */
internal const val SDK_VERSION = "2.2.0"
