/*
 * Adapts the storage layer to the LogRepository contract by forwarding each call to the entry or
 * session DAO of the injected SDKDatabase. The session page query, the older-than query and both
 * per-app deletes are scoped to the applicationIdentifier fixed at construction.
 */
package com.dorvalin.logging.storage

import com.dorvalin.logging.log.LogEntry
import com.dorvalin.logging.log.LogSession
import javax.inject.Inject
import timber.log.Timber

internal class LogRepositoryImpl @Inject constructor (
    private val sdkDatabase: SDKDatabase,
    private val applicationIdentifier: String
): LogRepository {
    override suspend fun insertLogEntry(logEntry: LogEntry) {
        sdkDatabase.getLogEntryDao().insert(logEntry)
    }

    override suspend fun insertLogEntries(logEntry: List<LogEntry>) {
        sdkDatabase.getLogEntryDao().insertAll(logEntry)
    }

    override suspend fun insertSession(session: LogSession) {
        Timber.d("Inserting session $session")
        sdkDatabase.getLogSessionDao().insertSession(session)
    }

    override suspend fun updateSession(session: LogSession): Boolean {
        Timber.d("Updating session $session")
        // True only when the DAO reports exactly one changed row; the update matches on sessionId,
        // so a session that was never inserted yields 0 and false.
        return sdkDatabase.getLogSessionDao().updateSession(session) == 1
    }

    override suspend fun deleteSession(session: LogSession) {
        sdkDatabase.getLogSessionDao().deleteSession(session)
    }

    override suspend fun deleteSessions(sessions: List<LogSession>) {
        sdkDatabase.getLogSessionDao().deleteSessions(sessions)
    }

    override suspend fun deleteSessionsForApp() {
        sdkDatabase.getLogSessionDao().deleteSessionsForApp(applicationIdentifier)
    }

    override suspend fun deleteLogsForApp() {
        sdkDatabase.getLogSessionDao().deleteLogsForApp(applicationIdentifier)
    }

    override suspend fun getLogEntries(sessionId: String): List<LogEntry> {
        return sdkDatabase.getLogEntryDao().getLogEntries(sessionId)
    }

    override suspend fun getSessionPage(offset: Int): List<LogSession> {
        return sdkDatabase.getLogSessionDao().getSessionPage(applicationIdentifier, offset)
    }

    /**
     * Results come back oldest first and with no row limit, which LogRotator relies on when it
     * keeps the newest expired sessions.
     */
    override suspend fun getSessionsOlderThan(cutoffTimeMillis: Long): List<LogSession> {
        return sdkDatabase.getLogSessionDao().getSessionsOlderThan(applicationIdentifier, cutoffTimeMillis)
    }
}
