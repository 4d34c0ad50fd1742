/*
 * Declares the Retrofit endpoints for push-token registration, remote config and log posting, with
 * paths built from shared constants. The templates carry {sdkId} and {visitorAlias} placeholders
 * that the @Path arguments fill on each call. Two methods instead take a full URL through @Url.
 */
package com.dorvalin.sdk.freshdesk.backend.api

import com.dorvalin.sdk.freshdesk.backend.model.CommonResponse
import com.dorvalin.sdk.freshdesk.backend.model.RegisterDevicePayload
import com.dorvalin.sdk.freshdesk.backend.model.RegisterDeviceResponse
import com.dorvalin.sdk.freshdesk.backend.model.RemoteConfig
import com.dorvalin.sdk.freshdesk.backend.model.UnRegisterDevicePayload
import com.dorvalin.sdk.freshdesk.logging.HaystackPayload
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

internal const val WEBCHAT_PATH = "webchat/v1"
internal const val SDK_PATH_SEGMENT = "sdk/{sdkId}"
internal const val VISITORS_PATH_SEGMENT = "visitors/{visitorAlias}"

/**
 * These names must match the braces in the segments above, or Retrofit fails when it parses the
 * method.
 */
internal const val SDK_ID_PARAM = "sdkId"
internal const val VISITOR_ALIAS_PARAM = "visitorAlias"

/**
 * Expands to webchat/v1/sdk/{sdkId}/visitors/{visitorAlias}/register-token, resolved against the
 * Retrofit base URL.
 */
internal const val REGISTER_DEVICE_PATH =
    "$WEBCHAT_PATH/$SDK_PATH_SEGMENT/$VISITORS_PATH_SEGMENT/register-token"

internal const val DEREGISTER_DEVICE_PATH =
    "$WEBCHAT_PATH/$SDK_PATH_SEGMENT/$VISITORS_PATH_SEGMENT/deregister-token"

internal const val CONFIG_PATH = "$WEBCHAT_PATH/$SDK_PATH_SEGMENT/config"

internal const val REMOTE_CONFIG_URL =
    "https://placeholders.cc/files/Xwd159/remote_config"

internal interface FreshdeskBackendApi {

    @POST(REGISTER_DEVICE_PATH)
    suspend fun registerDevice(
        @Path(SDK_ID_PARAM) sdkId: String,
        @Path(VISITOR_ALIAS_PARAM) visitorId: String,
        @Body registerDevicePayload: RegisterDevicePayload
    ): CommonResponse<RegisterDeviceResponse>

    @POST(DEREGISTER_DEVICE_PATH)
    suspend fun deregisterDevice(
        @Path(SDK_ID_PARAM) sdkId: String,
        @Path(VISITOR_ALIAS_PARAM) visitorId: String,
        @Body unregisterDevicePayload: UnRegisterDevicePayload
    ): CommonResponse<String>

    @POST
    suspend fun postHaystackLog(
        @Url haystackUrl: String,
        @Header("X-Auth-Token") token: String,
        @Body haystackPayload: HaystackPayload
    ): Response<Unit>

    @GET(CONFIG_PATH)
    suspend fun fetchConfig(@Path(SDK_ID_PARAM) sdkId: String): CommonResponse<RemoteConfig>

    @GET
    suspend fun fetchDefaultConfig(@Url defaultConfigUrl: String = REMOTE_CONFIG_URL): CommonResponse<RemoteConfig>
}
