package com.dorvalin.logging.rotation

/**
 * Sessions older than retentionDays are deleted, except the newest preserveThreshold of them.
 */
internal data class RotationConfig(
    val enabled: Boolean = true,
    val retentionDays: Int = 7,
    val preserveThreshold: Int = 10
)
