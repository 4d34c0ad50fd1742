package com.dorvalin.sdk.freshdesk.backend.api

/**
 * There is no leading slash, so paths resolve under the base URL instead of replacing its path.
 */
internal const val WEBCHAT_PATH = "webchat/v1"
internal const val SDK_PATH_SEGMENT = "sdk/{sdkId}"
internal const val VISITORS_PATH_SEGMENT = "visitors/{visitorAlias}"

internal const val SDK_ID_PARAM = "sdkId"
internal const val VISITOR_ALIAS_PARAM = "visitorAlias"

/**
 * Expands to "webchat/v1/sdk/{sdkId}/visitors/{visitorAlias}/register-token". The names in braces
 * must match SDK_ID_PARAM and VISITOR_ALIAS_PARAM.
 */
internal const val REGISTER_DEVICE_PATH =
    "$WEBCHAT_PATH/$SDK_PATH_SEGMENT/$VISITORS_PATH_SEGMENT/register-token"

internal const val DEREGISTER_DEVICE_PATH =
    "$WEBCHAT_PATH/$SDK_PATH_SEGMENT/$VISITORS_PATH_SEGMENT/deregister-token"

internal const val CONFIG_PATH = "$WEBCHAT_PATH/$SDK_PATH_SEGMENT/config"

internal const val REMOTE_CONFIG_URL =
    "https://placeholders.cc/files/Xwd159/remote_config"
