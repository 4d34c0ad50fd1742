/*
 * Holds one log record and decides through applySamplingCriteria whether sampling keeps it: an
 * empty map passes, and {priority=ERROR} passes only when level is exactly ERROR. toString renders
 * the record as JSON through GsonHolder.exposedGson.
 */
package com.dorvalin.logging.log

import com.dorvalin.logging.sampling.SamplingRuleEvaluator
import com.dorvalin.logging.util.GsonHolder
import com.google.gson.annotations.Expose

internal data class LogEntry(
    @Expose(serialize = false)
    val id: Int,
    @Expose val timeStamp: Long,
    @Expose val sessionId: String,
    @Expose var level: String,
    @Expose var payload: String
) : SamplingRuleEvaluator {
    override val ruleId = "log"
    override val uniqueId: String?
        get() = null

    // Only the "priority" criterion is supported; any other key rejects the entry.
    override fun applySamplingCriteria(criteria: Map<String, String>): Boolean =
        if (criteria.isEmpty()) true else criteria.all { (key, value) ->
            when (key) {
                "priority" -> level == value
                else -> false
            }
        }

    override fun toString(): String {
        return GsonHolder.exposedGson.toJson(this)
    }
}
