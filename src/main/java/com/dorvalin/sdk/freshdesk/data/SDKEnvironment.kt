package com.dorvalin.sdk.freshdesk.data

/**
 * Mobile app platform specification
 *
 * @property platform The platform name, defaults to "android"
 * @property mobileSDKCustomHeader Mobile SDK specific header information
 * @property deviceMeta Device metadata
 */
internal data class SDKEnvironment(
    val platform: String = "Android".lowercase(),
    val mobileSDKCustomHeader: String,
    val deviceMeta: DeviceMeta,
) : JsonSerializable()
