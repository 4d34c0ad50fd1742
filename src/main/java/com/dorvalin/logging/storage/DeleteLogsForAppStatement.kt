package com.dorvalin.logging.storage

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * Deletes the entries of one application's sessions and keeps the sessions.
 */
class DeleteLogsForAppStatement(`__db`: RoomDatabase) : SharedSQLiteStatement(`__db`) {
    override fun createQuery(): String {
        return "DELETE FROM LogEntry WHERE sessionId IN (SELECT sessionId FROM LogSession WHERE applicationIdentifier = ?)"
    }
}
