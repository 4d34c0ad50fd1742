package com.dorvalin.logging.storage

import com.dorvalin.logging.log.LogEntry
import com.dorvalin.logging.log.LogSession

/**
 * The log store of one application: its sessions and their entries.
 */
internal interface LogRepository {
    suspend fun insertLogEntry(logEntry: LogEntry)
    suspend fun insertLogEntries(logEntry: List<LogEntry>)
    suspend fun insertSession(session: LogSession)

    /**
     * True when the session was there to update.
     */
    suspend fun updateSession(session: LogSession): Boolean
    suspend fun deleteSession(session: LogSession)
    suspend fun deleteSessions(sessions: List<LogSession>)
    suspend fun deleteSessionsForApp()
    suspend fun deleteLogsForApp()
    suspend fun getLogEntries(sessionId: String): List<LogEntry>

    /**
     * Up to 100 evaluated sessions, oldest first, starting at offset.
     */
    suspend fun getSessionPage(offset: Int): List<LogSession>

    /**
     * Sessions started before the cutoff, oldest first.
     */
    suspend fun getSessionsOlderThan(cutoffTimeMillis: Long): List<LogSession>
}
