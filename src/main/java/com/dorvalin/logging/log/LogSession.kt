/*
 * Describes one logging session and is rendered as JSON by toString through
 * GsonHolder.exposedGson. For sampling it accepts every criteria map; a non-empty map only
 * triggers a warning under the Logger tag.
 */
package com.dorvalin.logging.log

import android.util.Log
import com.dorvalin.logging.sampling.SamplingRuleEvaluator
import com.dorvalin.logging.util.GsonHolder
import com.google.gson.annotations.Expose

internal data class LogSession(
    @Expose val sessionId: String,
    @Expose val applicationIdentifier: String,
    @Expose val sessionTimeStamp: Long,
    @Expose var metadata: Map<String, String>,
    @Expose(serialize = false) var pendingEvaluation: Boolean = false
) : SamplingRuleEvaluator {
    override val ruleId = "session"
    override val uniqueId: String?
        get() = null

    override fun applySamplingCriteria(criteria: Map<String, String>): Boolean {
        if (criteria.isNotEmpty()) Log.w("Logger", "Log session is sampled only based on sampling rate" +
                ". Custom criteria will not be applied.")
        return true
    }

    override fun toString(): String {
        return GsonHolder.exposedGson.toJson(this)
    }
}
