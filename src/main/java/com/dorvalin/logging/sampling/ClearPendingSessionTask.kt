/*
 * Marks the logger's current session as no longer pending evaluation and writes that change back
 * to storage through the session DAO's update adapter. The write runs in one transaction, and the
 * number of rows changed is logged as a yes or no result.
 */
package com.dorvalin.logging.sampling

import com.dorvalin.logging.storage.LogRepositoryImpl

import timber.log.Timber

internal class ClearPendingSessionTask(private val logger: Logger) {

    suspend fun execute() {
        val session = logger.logSession
        // The flag is changed on the in-memory session before the write, so the row that is stored
        // carries the cleared value.
        session.pendingEvaluation = false
        Timber.d("Pending evaluation flag cleared for session ${session.sessionId}")
        val repository = logger.logRepository as LogRepositoryImpl
        Timber.d("Updating session $session")
        val sessionDao = repository.database.sessionDao()
        sessionDao.database.assertNotSuspendingTransaction()
        sessionDao.database.beginTransaction()
        // The handle call returns how many rows it changed. For example, if no stored row matches
        // the session, the count is 0 and the result logged is false.
        val handled = try {
            val count = sessionDao.updateAdapterOfLogSession.handle(session)
            sessionDao.database.setTransactionSuccessful()
            count
        } finally {
            sessionDao.database.endTransaction()
        }
        // Exactly one updated row means the session was updated
        val updated = handled == 1
        Timber.d("Session updated: $updated")
    }

}
