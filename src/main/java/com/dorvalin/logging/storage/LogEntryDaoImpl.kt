package com.dorvalin.logging.storage

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.Companion.acquire
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.dorvalin.logging.log.LogEntry

/**
 * LogEntryDaoImpl is the implementation of LogEntryDao, in the style of LogSessionDaoImpl.
 *
 * Note: id 0 lets the database assign the next id.
 */
internal class LogEntryDaoImpl(
    private val __db: SDKDatabase
) : LogEntryDao {
    private val __insertionAdapterOfLogEntry: EntityInsertionAdapter<LogEntry> =
        object : EntityInsertionAdapter<LogEntry>(__db) {
            override fun createQuery(): String {
                return "INSERT OR ABORT INTO `LogEntry` (`id`,`timeStamp`,`sessionId`,`level`,`payload`) VALUES (nullif(?, 0),?,?,?,?)"
            }

            override fun bind(statement: SupportSQLiteStatement, entity: LogEntry) {
                statement.bindLong(1, entity.id.toLong())
                statement.bindLong(2, entity.timeStamp)
                statement.bindString(3, entity.sessionId)
                statement.bindString(4, entity.level)
                statement.bindString(5, entity.payload)
            }
        }

    override fun insert(logEntry: LogEntry) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfLogEntry.insert(logEntry)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun insertAll(logEntries: List<LogEntry>) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfLogEntry.insert(logEntries)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun getLogEntries(sessionId: String): List<LogEntry> {
        val _sql: String = "SELECT * FROM LogEntry WHERE sessionId = ? ORDER BY timeStamp, id"
        val _statement: RoomSQLiteQuery = acquire(_sql, 1)
        _statement.bindString(1, sessionId)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
            val _cursorIndexOfTimeStamp: Int = getColumnIndexOrThrow(_cursor, "timeStamp")
            val _cursorIndexOfSessionId: Int = getColumnIndexOrThrow(_cursor, "sessionId")
            val _cursorIndexOfLevel: Int = getColumnIndexOrThrow(_cursor, "level")
            val _cursorIndexOfPayload: Int = getColumnIndexOrThrow(_cursor, "payload")
            val _result: ArrayList<LogEntry> = ArrayList(_cursor.count)
            while (_cursor.moveToNext()) {
                _result.add(
                    LogEntry(
                        _cursor.getInt(_cursorIndexOfId),
                        _cursor.getLong(_cursorIndexOfTimeStamp),
                        _cursor.getString(_cursorIndexOfSessionId),
                        _cursor.getString(_cursorIndexOfLevel),
                        _cursor.getString(_cursorIndexOfPayload)
                    )
                )
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }
}
