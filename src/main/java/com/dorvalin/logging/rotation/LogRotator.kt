/*
 * Deletes stored log sessions that fall outside a retention window, while keeping a configurable
 * number of the newest expired ones. rotate computes a cutoff from config.retentionDays and asks
 * the repository for sessions older than it. It then trims the preserved ones off the end of that
 * list and passes the rest to deleteSessions in one call. Every exit returns a RotationResult with
 * the elapsed time, and exceptions become an error string rather than being thrown.
 */
package com.dorvalin.logging.rotation

import com.dorvalin.logging.storage.LogRepository
import java.util.Date
import timber.log.Timber

/**
 * LogRotator handles the cleanup of old log sessions based on retention policy
 */
internal class LogRotator(
    private val logRepository: LogRepository,
    private val config: RotationConfig
) {

    /**
     * Perform log rotation based on the configured policy
     * @return RotationResult containing details about the rotation operation
     */
    suspend fun rotate(): RotationResult {
        // Taken before the enabled check so that even skipped runs report a duration.
        val startTime = System.currentTimeMillis()
        
        if (!config.enabled) {
            Timber.d("Log rotation disabled by configuration")
            return RotationResult(
                deletedSessionCount = 0,
                estimatedDeletedLogCount = 0,
                durationMs = System.currentTimeMillis() - startTime,
                skippedReason = "Rotation disabled"
            )
        }

        return try {
            // The cutoff is now minus retentionDays whole days in milliseconds; with retentionDays
            // = 7 that is 604,800,000 ms earlier, and the DAO query returns only sessions stamped
            // strictly before it.
            val cutoffTime = System.currentTimeMillis() - (config.retentionDays * 24 * 60 * 60 * 1000L)
            val cutoffDate = Date(cutoffTime)
            
            Timber.d("Log rotation: cutoff time = $cutoffDate (${config.retentionDays} days ago)")

            // Step 1: Get all sessions older than the cutoff time
            val oldSessions = logRepository.getSessionsOlderThan(cutoffTime)
            
            if (oldSessions.isEmpty()) {
                Timber.d("Log rotation: no sessions older than $cutoffDate found")
                return RotationResult(
                    deletedSessionCount = 0,
                    estimatedDeletedLogCount = 0,
                    durationMs = System.currentTimeMillis() - startTime,
                    skippedReason = "No old sessions"
                )
            }

            // Step 2: Apply preserve threshold
            val sessionsToDelete = if (oldSessions.size > config.preserveThreshold) {
                // We preserve up to `preserveThreshold` most recent old sessions; delete the rest
                oldSessions.dropLast(config.preserveThreshold)
            } else {
                // Not enough old sessions to warrant deletion while preserving threshold
                Timber.d("Log rotation: only ${oldSessions.size} old sessions found, preserving all (threshold: ${config.preserveThreshold})")
                // Reached when the expired sessions number no more than preserveThreshold, e.g. 2
                // with threshold 2. Otherwise dropLast cuts the last preserveThreshold entries,
                // which are the newest because the repository returns them oldest first, so 5
                // expired sessions with threshold 2 delete the 3 oldest.
                return RotationResult(
                    deletedSessionCount = 0,
                    estimatedDeletedLogCount = 0,
                    durationMs = System.currentTimeMillis() - startTime,
                    skippedReason = "All sessions preserved (threshold: ${config.preserveThreshold})"
                )
            }

            if (sessionsToDelete.isEmpty()) {
                return RotationResult(
                    deletedSessionCount = 0,
                    estimatedDeletedLogCount = 0,
                    durationMs = System.currentTimeMillis() - startTime,
                    skippedReason = "All sessions preserved (threshold: ${config.preserveThreshold})"
                )
            }

            // Step 3: Perform deletion
            val deletedCount = sessionsToDelete.size
            // All selected sessions go to the repository in a single call, which the DAO runs in
            // one transaction.
            logRepository.deleteSessions(sessionsToDelete)

            val duration = System.currentTimeMillis() - startTime
            Timber.i("Log rotation completed: deleted $deletedCount sessions in ${duration}ms (retention: ${config.retentionDays}d, preserved: ${config.preserveThreshold})")

            // The log count is not read from storage; it is a fixed 100 per deleted session, so 3
            // deleted sessions report 300.
            RotationResult(
                deletedSessionCount = deletedCount,
                estimatedDeletedLogCount = deletedCount * 100, // Rough estimate
                durationMs = duration
            )

        } catch (e: Exception) {
            val duration = System.currentTimeMillis() - startTime
            Timber.e(e, "Log rotation failed after ${duration}ms: ${e.message}")
            
            // On failure both counts are reported as zero, and the error falls back to the
            // exception class name when the message is null.
            RotationResult(
                deletedSessionCount = 0,
                estimatedDeletedLogCount = 0,
                durationMs = duration,
                error = e.message ?: e.javaClass.name
            )
        }
    }
}
