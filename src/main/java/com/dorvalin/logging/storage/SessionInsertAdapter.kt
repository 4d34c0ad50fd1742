/*
 * Binds a LogSession to Room's insert statement for that table, turning metadata into JSON through
 * the DAO's converter and pendingEvaluation into 1 or 0.
 */
package com.dorvalin.logging.storage

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.dorvalin.logging.log.LogSession

/**
 * Insert adapter for LogSession
 */
internal class SessionInsertAdapter : EntityInsertionAdapter<LogSession> {
    private val dao: LogSessionDaoImpl
    constructor(dao: LogSessionDaoImpl, `__db`: RoomDatabase) : super(`__db`) {
        this.dao = dao
    }

    override fun createQuery(): String {
        // OR ABORT makes a constraint conflict fail the statement with an error, instead of
        // replacing or skipping the existing row.
        return "INSERT OR ABORT INTO `LogSession` (`sessionId`,`applicationIdentifier`,`sessionTimeStamp`,`metadata`,`pendingEvaluation`) VALUES (?,?,?,?,?)"
    }

    override fun bind(
        statement: SupportSQLiteStatement,
        entity: LogSession,
    ) {
        // Bind positions 1 to 5 follow the column order in createQuery, so reordering either side
        // must be done in both.
        var _tmp: String?
        statement.bindString(1, entity.sessionId)
        statement.bindString(2, entity.applicationIdentifier)
        statement.bindLong(3, entity.sessionTimeStamp)
        _tmp = dao.getLogTypeConverter().fromDataToJson(entity.metadata)
        statement.bindString(4, _tmp)
        val _tmp_1: Int = if (entity.pendingEvaluation) 1 else 0
        statement.bindLong(5, _tmp_1.toLong())
    }
}
