package com.dorvalin.logging.storage

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.dorvalin.logging.log.LogSession

/**
 * Deletes a session by its id.
 */
internal class SessionDeleteAdapter(`__db`: RoomDatabase) : EntityDeletionOrUpdateAdapter<LogSession>(`__db`) {
    override fun createQuery(): String {
        return "DELETE FROM `LogSession` WHERE `sessionId` = ?"
    }

    override fun bind(statement: SupportSQLiteStatement, entity: LogSession) {
        statement.bindString(1, entity.sessionId)
    }
}
