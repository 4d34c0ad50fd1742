package com.dorvalin.logging.rotation

/**
 * Result of a log rotation operation
 */
internal data class RotationResult(
    val deletedSessionCount: Int,
    val estimatedDeletedLogCount: Int,
    val durationMs: Long,
    val skippedReason: String? = null,
    val error: String? = null
)
