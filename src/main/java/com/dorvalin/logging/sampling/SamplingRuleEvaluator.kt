package com.dorvalin.logging.sampling

/**
 * Decides whether a particular EAP should be logged based on rules.
 */
interface SamplingRuleEvaluator {
    /**
     * Rules without criteria act as a gate. When any exist, at least one must pass decide() before
     * criteria rules are considered. If there are no criteria rules, passing the gate is enough to
     * sample.
     */
    fun shouldSample(rules: List<Rule>): Boolean {
        // If there are no rules, default to no sampling
        if (rules.isEmpty()) return false

        // If there are criteria-less rules and none of them is sampled, default to no sampling
        if (rules.any { it.samplingCriteria.isNullOrEmpty() } &&
            rules.none { it.samplingCriteria.isNullOrEmpty() && it.decide(uniqueId) }) return false
        
        val criteriaRuleList = rules.filter { !it.samplingCriteria.isNullOrEmpty() }
        if (criteriaRuleList.isEmpty()) return true
        
        return criteriaRuleList
                                .mapNotNull { if (it.samplingCriteria != null) it else null }
                                .let { rule ->
                                    if (rule.isEmpty()) {
                                        return false
                                    }
                                    rule.any {
                                        // applySamplingCriteria runs first, so decide() is called
                                        // only for rules whose criteria match. Any one matching
                                        // rule that passes decide() causes sampling.
                                        applySamplingCriteria(it.samplingCriteria!!) && it.decide(uniqueId)
                                    }
                                }
    }

    /**
     * Applies sampling criteria for the session log
     *
     * Params:
     * criteria: sampling criteria of the rule
     * Sample:
     * {
     *   "sampling_criteria": {
     *     "foo": "bar",
     *     "user_type": "premium",
     *     "region": "IN"
     *   }
     * }
     *
     */
    fun applySamplingCriteria(criteria: Map<String, String>): Boolean

    /**
     * Returns the ID of the rule
     */
    val ruleId: String

    val uniqueId: String?
}
