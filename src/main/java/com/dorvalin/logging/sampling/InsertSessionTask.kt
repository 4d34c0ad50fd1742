/*
 * Inserts the logger's current session as a new row in one transaction. After a successful commit,
 * it writes an Android log line saying the session was sampled for logging.
 */
package com.dorvalin.logging.sampling

import android.util.Log

import com.dorvalin.logging.storage.LogRepositoryImpl

import timber.log.Timber

internal class InsertSessionTask(private val  logger: Logger) {

    suspend fun execute() {
        val session = logger.logSession
        val repository = logger.logRepository as LogRepositoryImpl
        Timber.d("Inserting session $session")
        val sessionDao = repository.database.sessionDao()
        sessionDao.database.assertNotSuspendingTransaction()
        sessionDao.database.beginTransaction()
        try {
            // An exception here skips setTransactionSuccessful. The finally block still closes the
            // transaction, and the exception then propagates.
            sessionDao.insertionAdapterOfLogSession.insert(session)
            sessionDao.database.setTransactionSuccessful()
        } finally {
            sessionDao.database.endTransaction()
        }
        // This line runs only if the insert completed without throwing, so the message never
        // appears for a failed insert.
        Log.d("Logger", "${logger.logSession.applicationIdentifier}: Log session is sampled for logging")
    }
}
