/*
 * Binds a LogSession to Room's update statement, writing every column and locating the row by
 * sessionId; metadata and pendingEvaluation are encoded the same way as on insert.
 */
package com.dorvalin.logging.storage

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.dorvalin.logging.log.LogSession

/**
 * Update adapter for LogSession
 */
internal class SessionUpdateAdapter : EntityDeletionOrUpdateAdapter<LogSession> {
    private val dao: LogSessionDaoImpl
    constructor(dao: LogSessionDaoImpl, `__db`: RoomDatabase) : super(`__db`) {
        this.dao = dao
    }

    override fun createQuery(): String {
        // Six placeholders: the five SET values followed by the WHERE key.
        return "UPDATE OR ABORT `LogSession` SET `sessionId` = ?,`applicationIdentifier` = ?,`sessionTimeStamp` = ?,`metadata` = ?,`pendingEvaluation` = ? WHERE `sessionId` = ?"
    }

    override fun bind(
        statement: SupportSQLiteStatement,
        entity: LogSession,
    ) {
        var _tmp: String?
        statement.bindString(1, entity.sessionId)
        statement.bindString(2, entity.applicationIdentifier)
        statement.bindLong(3, entity.sessionTimeStamp)
        _tmp = dao.getLogTypeConverter().fromDataToJson(entity.metadata)
        statement.bindString(4, _tmp)
        val _tmp_1: Int = if (entity.pendingEvaluation) 1 else 0
        statement.bindLong(5, _tmp_1.toLong())
        // The same sessionId fills the WHERE clause, so the row is found by its id and the id
        // itself is rewritten unchanged; no match gives a count of 0.
        statement.bindString(6, entity.sessionId)
    }
}
