/*
 * Bundles the web widget's start-up data: host, token, optional widget id and JWT, contact data
 * and SDK environment.
 */
package com.dorvalin.sdk.freshdesk.data

internal data class WebWidgetConfig(
    val token: String,
    val host: String,
    val widgetId: String? = null,
    val jwtAuthToken: String? = null,
    val contactProperties: ContactProperties = ContactProperties(""),
    var config: Config = Config(),
    val open: Boolean = true,
    val sdkEnvironment: SDKEnvironment,
) : JsonSerializable() {

    /**
     * Its content and headerProperty are var, like the outer config, so they can be swapped after
     * creation.
     */
    data class Config(
        // Default is always full screen.
        internal val fullscreen: Boolean = true,

        var content: Map<String, Any> = emptyMap(),

        var headerProperty: Map<String, Any> = emptyMap()
    ) : JsonSerializable()
}
