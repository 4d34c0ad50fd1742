package com.dorvalin.logging.sampling

import kotlin.ranges.coerceAtMost

data class Rule(
    val samplingRate: Float,
    val samplingCriteria: Map<String, String>?,
) {
    /**
     * Decide if sample should be taken based on given sampling rate.
     *
     * Params:
     * uniqueIdentifier: A deterministic key used as the stable salt when hashing to a number in [0,1].
     *                    When null, fall back to a random coin flip.
     *
     * Returns:
     * Boolean: true if sample should be taken
     */
    fun decide(uniqueIdentifier: String ?= null): Boolean {
        // Rates above 1 are capped, so they always sample. Without an identifier, Math.random()
        // gives a value in [0,1) that is compared with the rate.
        val rate = samplingRate.coerceAtMost(1f)
        val hashedIdValue = uniqueIdentifier?.let { SamplingHasher.hashToUnitInterval(it) }
        val sample = hashedIdValue ?: Math.random()
        return sample <= rate
    }
}
