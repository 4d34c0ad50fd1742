package com.dorvalin.logging.storage

import com.dorvalin.logging.log.LogSession

/**
 * Sessions table. The statements are those of LogSessionDaoImpl.
 */
internal interface LogSessionDao {
    fun insertSession(session: LogSession)
    fun deleteSession(session: LogSession)
    fun deleteSessions(sessions: List<LogSession>)
    fun updateSession(session: LogSession): Int
    fun deleteSessionsForApp(applicationIdentifier: String)
    fun deleteLogsForApp(applicationIdentifier: String)
    fun getSessionPage(applicationIdentifier: String, offset: Int): List<LogSession>
    fun getSessionsOlderThan(applicationIdentifier: String, cutoffTimeMillis: Long): List<LogSession>
}
