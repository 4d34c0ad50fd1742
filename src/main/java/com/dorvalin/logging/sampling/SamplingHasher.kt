package com.dorvalin.logging.sampling

import java.security.MessageDigest

/**
 * Maps an id to a fixed point of [0, 1), so the same id is always sampled the same way.
 */
internal object SamplingHasher {
    fun hashToUnitInterval(id: String): Double {
        val digest = MessageDigest.getInstance("SHA-256").digest(id.toByteArray(Charsets.UTF_8))
        var value = 0L
        for (i in 0 until 7) {
            value = (value shl 8) or (digest[i].toLong() and 0xFF)
        }
        return value.toDouble() / (1L shl 56).toDouble()
    }
}
