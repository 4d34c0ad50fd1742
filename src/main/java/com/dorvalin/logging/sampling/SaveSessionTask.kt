/*
 * Writes the logger's current session through the DAO's delete-or-update adapter, inside one
 * transaction.
 */
package com.dorvalin.logging.sampling

import com.dorvalin.logging.storage.LogRepositoryImpl

class SaveSessionTask(private val logger: Logger) {
    suspend fun execute() {
        val session = logger.logSession
        val sessionDao = (logger.logRepository as LogRepositoryImpl).database.sessionDao()
        sessionDao.database.assertNotSuspendingTransaction()
        sessionDao.database.beginTransaction()
        try {
            // Only a normal return from this call lets the transaction commit. Otherwise
            // endTransaction discards the change.
            sessionDao.deleteOrUpdateAdapterOfLogSession.handle(session)
            sessionDao.database.setTransactionSuccessful()
        } finally {
            sessionDao.database.endTransaction()
        }
    }
}
