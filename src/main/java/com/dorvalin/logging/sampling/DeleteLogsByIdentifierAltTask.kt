/*
 * Deletes stored rows tied to the repository's identifier, using the DAO's alternate prepared
 * delete statement inside a single transaction. The statement is borrowed from the DAO and always
 * handed back, so later calls can reuse it.
 */
package com.dorvalin.logging.sampling

import androidx.sqlite.db.SupportSQLiteStatement

import com.dorvalin.logging.storage.LogRepositoryImpl

internal class DeleteLogsByIdentifierAltTask(private val logger: Logger) {

    suspend fun execute() {
        val repository = logger.logRepository as LogRepositoryImpl
        val sessionDao = repository.database.sessionDao()
        val identifier = repository.identifier
        sessionDao.database.assertNotSuspendingTransaction()
        val statement: SupportSQLiteStatement = sessionDao.deleteByIdentifierAltStatement.acquire()
        // The identifier fills the statement's first placeholder. Binding has to happen before the
        // statement runs.
        statement.bindString(1, identifier)
        try {
            sessionDao.database.beginTransaction()
            try {
                statement.executeUpdateDelete()
                sessionDao.database.setTransactionSuccessful()
            } finally {
                sessionDao.database.endTransaction()
            }
        } finally {
            // The release sits in the outer finally, so the statement is returned even when
            // starting the transaction or running the delete throws.
            sessionDao.deleteByIdentifierAltStatement.release(statement)
        }
    }

}
