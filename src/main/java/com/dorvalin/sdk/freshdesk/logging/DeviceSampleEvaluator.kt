/*
 * A sampling rule that passes only when every criteria key is in the device info map with the same
 * value. Empty criteria always pass.
 */
package com.dorvalin.sdk.freshdesk.logging

import com.dorvalin.logging.sampling.SamplingRuleEvaluator

internal class DeviceSampleEvaluator(private val deviceInfoMap: Map<String, String>): SamplingRuleEvaluator {

    override val ruleId: String
        get() = "sdkMeta"
    override val uniqueId: String? = null

    override fun applySamplingCriteria(criteria: Map<String, String>): Boolean {
        if (criteria.isEmpty()) {
            return true
        }
        // For example, criteria {os=14} fail against {os=13} but pass against {os=14, model=x},
        // since extra device keys are ignored.
        criteria.forEach { entry ->
            val key = entry.key
            val value = entry.value
            if (!deviceInfoMap.containsKey(key)) {
                return false
            }
            if (deviceInfoMap[key] != value) {
                return false
            }
        }
        return true
    }

}
