/*
 * Deletes stored rows for the repository's identifier with the DAO's main prepared delete
 * statement, all in one transaction. The statement is acquired at the start and released at the
 * end, whether or not the work succeeds.
 */
package com.dorvalin.logging.sampling

import androidx.sqlite.db.SupportSQLiteStatement

import com.dorvalin.logging.storage.LogRepositoryImpl

internal class DeleteLogsByIdentifierTask(private val logger: Logger) {

    suspend fun execute() {
        val repository = logger.logRepository as LogRepositoryImpl
        val sessionDao = repository.database.sessionDao()
        val identifier = repository.identifier
        sessionDao.database.assertNotSuspendingTransaction()
        val statement: SupportSQLiteStatement = sessionDao.deleteByIdentifierStatement.acquire()
        // Placeholder index 1 receives the identifier. Without this binding, the delete would run
        // with no value for its condition.
        statement.bindString(1, identifier)
        try {
            sessionDao.database.beginTransaction()
            try {
                // If this call throws, the success mark is skipped, and endTransaction then rolls
                // the delete back.
                statement.executeUpdateDelete()
                sessionDao.database.setTransactionSuccessful()
            } finally {
                sessionDao.database.endTransaction()
            }
        } finally {
            sessionDao.deleteByIdentifierStatement.release(statement)
        }
    }

}
