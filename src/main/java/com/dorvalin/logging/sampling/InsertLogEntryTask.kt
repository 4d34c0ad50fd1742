/*
 * Stores one log entry, given at construction, in a single transaction on the log entry DAO.
 */
package com.dorvalin.logging.sampling

import com.dorvalin.logging.log.LogEntry
import com.dorvalin.logging.storage.LogRepositoryImpl

internal class InsertLogEntryTask(private val logger: Logger, private val logEntry: LogEntry) {

    suspend fun execute() {
        val logEntryDao = (logger.logRepository as LogRepositoryImpl).database.logEntryDao()
        logEntryDao.database.assertNotSuspendingTransaction()
        logEntryDao.database.beginTransaction()
        try {
            // The transaction is marked successful only after the insert returns, so a failed
            // insert is rolled back when endTransaction runs.
            logEntryDao.insertionAdapterOfLogEntry.insert(logEntry)
            logEntryDao.database.setTransactionSuccessful()
        } finally {
            logEntryDao.database.endTransaction()
        }
    }

}
