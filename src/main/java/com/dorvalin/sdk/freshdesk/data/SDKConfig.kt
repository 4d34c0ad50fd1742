/*
 * Carries the SDK's start-up settings and takes part in sampling under rule id "sdkConfig", with
 * uniqueId defaulting to sdkID.
 */
package com.dorvalin.sdk.freshdesk.data

import com.dorvalin.logging.sampling.SamplingRuleEvaluator
import com.dorvalin.sdk.freshdesk.data.content.ContentConfiguration

data class SDKConfig(
    val token: String,
    val host: String,
    val sdkID: String,
    val locale: String = "",
    val jwt: String? = null,
    val headerProps: Map<String, Any> = emptyMap(),
    val contentConfiguration: ContentConfiguration? = null,
    override val ruleId: String = "sdkConfig",
    override val uniqueId: String? = sdkID,
    val debugMode: Boolean = false,
) : JsonSerializable(), SamplingRuleEvaluator {

    /**
     * Ignores the criteria, empty or not, and always returns true.
     */
    override fun applySamplingCriteria(criteria: Map<String, String>): Boolean {
        return true
    }
}
