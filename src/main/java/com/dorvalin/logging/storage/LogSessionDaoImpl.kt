/*
 * Reads and writes LogSession rows through Room's low-level APIs: entity adapters for insert,
 * update and delete, shared prepared statements for the per-app deletes, and hand-written cursor
 * mapping for the two queries. Every write first asserts it is not inside a suspending
 * transaction. It then runs in a transaction that commits only if setTransactionSuccessful was
 * reached before endTransaction. The metadata map is stored as a JSON string and pendingEvaluation
 * as an integer; a lazily fetched LogTypeConverter, also used by the insert and update adapters,
 * converts the map.
 */
package com.dorvalin.logging.storage

import android.database.Cursor
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.Companion.acquire
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.dorvalin.logging.log.LogSession
import com.dorvalin.logging.log.LogTypeConverter

/**
 * LogSessionDaoImpl is the implementation of LogSessionDao implemented by Room ORM
 *
 * Note: The session metadata map is stored as json in the database.
 */
internal class LogSessionDaoImpl(
    private val __db: SDKDatabase
) : LogSessionDao {
    private val __insertionAdapterOfLogSession: EntityInsertionAdapter<LogSession>

    private val __deletionAdapterOfLogSession: EntityDeletionOrUpdateAdapter<LogSession>

    private val __updateAdapterOfLogSession: EntityDeletionOrUpdateAdapter<LogSession>

    private val __preparedStmtOfDeleteSessionsForApp: DeleteSessionsForAppStatement

    private val __preparedStmtOfDeleteLogsForApp: DeleteLogsForAppStatement

    /**
     * Null until the first getLogTypeConverter call caches it.
     */
    private var __logTypeConverter: LogTypeConverter? = null

    /**
     * Adapters and statement holders are created once per DAO and reused across calls; the insert
     * and update adapters receive this DAO so they can reach its shared converter.
     */
    init {
        this.__insertionAdapterOfLogSession = SessionInsertAdapter(this, __db)
        this.__deletionAdapterOfLogSession = SessionDeleteAdapter(__db)
        this.__updateAdapterOfLogSession = SessionUpdateAdapter(this, __db)
        this.__preparedStmtOfDeleteSessionsForApp = DeleteSessionsForAppStatement(__db)

        this.__preparedStmtOfDeleteLogsForApp = DeleteLogsForAppStatement(
            __db
        )
    }

    /**
     * Synchronized so that concurrent first callers on this instance fetch and store the converter
     * under one lock; later calls return the cached instance.
     */
    @Synchronized
    fun getLogTypeConverter(): LogTypeConverter {
        if (__logTypeConverter != null) {
            return __logTypeConverter!!
        }
        this.__logTypeConverter = __db.getTypeConverter(LogTypeConverter::class.java)
        return __logTypeConverter!!
    }


    override fun insertSession(session: LogSession) {
        __db.assertNotSuspendingTransaction()
        // Committed only if insert returns normally; an exception skips setTransactionSuccessful,
        // so endTransaction rolls the insert back.
        __db.beginTransaction()
        try {
            __insertionAdapterOfLogSession.insert(session)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun deleteSession(session: LogSession) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __deletionAdapterOfLogSession.handle(session)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun deleteSessions(sessions: List<LogSession>) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            // Executes the delete once per session inside this single transaction, so either all
            // listed sessions are removed or none are; an empty list commits without changes.
            __deletionAdapterOfLogSession.handleMultiple(sessions)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun updateSession(session: LogSession) : Int {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            // Number of rows the update changed; the finally block still ends the transaction
            // before this value reaches the caller.
            val _total: Int = __updateAdapterOfLogSession.handle(session)
            __db.setTransactionSuccessful()
            return _total
        } finally {
            __db.endTransaction()
        }
    }


    override fun deleteSessionsForApp(applicationIdentifier: String) {
        __db.assertNotSuspendingTransaction()
        // The compiled statement is borrowed from the holder and handed back in the outer finally,
        // even when execution fails.
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteSessionsForApp.acquire()
        var _argIndex: Int = 1

        // Index 1 is the first placeholder and takes the application identifier.
        _stmt.bindString(_argIndex, applicationIdentifier)
        try {
            __db.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        } finally {
            __preparedStmtOfDeleteSessionsForApp.release(_stmt)
        }
    }

    override fun deleteLogsForApp(applicationIdentifier: String) {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteLogsForApp.acquire()
        var _argIndex: Int = 1

        // Same bind, transaction and release sequence as deleteSessionsForApp, with its own
        // statement holder.
        _stmt.bindString(_argIndex, applicationIdentifier)
        try {
            __db.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        } finally {
            __preparedStmtOfDeleteLogsForApp.release(_stmt)
        }
    }

    override fun getSessionPage(applicationIdentifier: String, offset: Int): ArrayList<LogSession> {
        // Only sessions for the given app with pendingEvaluation = 0 are paged, ordered by
        // sessionTimeStamp ascending.
        val _sql: String =
            "SELECT * FROM LogSession WHERE pendingEvaluation = 0 "+ "AND applicationIdentifier = ? ORDER BY LogSession.sessionTimeStamp LIMIT ? OFFSET ?"
        // The second argument is the number of placeholders: three here, for the app id, the page
        // size and the offset.
        val _statement: RoomSQLiteQuery = acquire(_sql, 3)
        var _argIndex: Int = 1

        _statement.bindString(_argIndex, applicationIdentifier)
        _argIndex = 2
        // The page size is fixed at 100, and offset is bound as OFFSET. A value of 200
        // returns the 201st to 300th matching sessions.
        _statement.bindLong(_argIndex, 100.toLong())
        _argIndex = 3
        _statement.bindLong(_argIndex, offset.toLong())
        // Reads also refuse to run inside a suspending transaction.
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db,
            _statement,
            false,
            null)
        try {
            // Column positions are looked up by name, so renaming any of these five columns makes
            // this throw rather than read the wrong field.
            val _cursorIndexOfSessionId: Int = getColumnIndexOrThrow(_cursor, "sessionId")
            val _cursorIndexOfApplicationIdentifier: Int = getColumnIndexOrThrow(_cursor, "applicationIdentifier")
            val _cursorIndexOfSessionTimeStamp: Int = getColumnIndexOrThrow(_cursor, "sessionTimeStamp")
            val _cursorIndexOfMetadata: Int = getColumnIndexOrThrow(_cursor, "metadata")
            val _cursorIndexOfPendingEvaluation: Int = getColumnIndexOrThrow(_cursor, "pendingEvaluation")
            // Presized to the cursor's row count, which the LIMIT caps at 100 here.
            val _result: ArrayList<LogSession> = ArrayList(_cursor.count)
            while (_cursor.moveToNext()) {
                val _item: LogSession
                val _tmpSessionId: String
                _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId)
                val _tmpApplicationIdentifier: String
                _tmpApplicationIdentifier = _cursor.getString(_cursorIndexOfApplicationIdentifier)
                val _tmpSessionTimeStamp: Long
                _tmpSessionTimeStamp = _cursor.getLong(_cursorIndexOfSessionTimeStamp)
                val _tmpMetadata: java.util.HashMap<String, String>
                val _tmp: String
                _tmp = _cursor.getString(_cursorIndexOfMetadata)
                // Metadata is stored as a JSON string and parsed back into a HashMap by the same
                // converter the adapters use to write it.
                _tmpMetadata = getLogTypeConverter().jsonToData(_tmp)
                val _tmpPendingEvaluation: Boolean
                val _tmp_1: Int
                _tmp_1 = _cursor.getInt(_cursorIndexOfPendingEvaluation)
                // SQLite has no boolean type, so any nonzero stored value counts as true; the
                // adapters write 1 or 0.
                _tmpPendingEvaluation = _tmp_1 != 0
                _item = LogSession(_tmpSessionId,
                    _tmpApplicationIdentifier,
                    _tmpSessionTimeStamp,
                    _tmpMetadata,
                    _tmpPendingEvaluation)
                _result.add(_item)
            }
            return _result
        } finally {
            // The cursor and query object are released even when mapping throws, and the return
            // value is kept through the finally.
            _cursor.close()
            _statement.release()
        }
    }

    override fun getSessionsOlderThan(applicationIdentifier: String, cutoffTimeMillis: Long): ArrayList<LogSession> {
        // Unlike getSessionPage, there is no pendingEvaluation filter and no LIMIT. The comparison
        // is strict, so with a cutoff of 1,000 a session stamped 999 is returned and one stamped
        // 1,000 is not. Ascending order puts the oldest first, as LogRotator expects.
        val _sql: String = """
        SELECT * FROM LogSession 
        WHERE applicationIdentifier = ? 
        AND sessionTimeStamp < ? 
        ORDER BY sessionTimeStamp ASC
    """
        // Two placeholders: the app id and the cutoff.
        val _statement: RoomSQLiteQuery = acquire(_sql, 2)
        var _argIndex: Int = 1

        _statement.bindString(_argIndex, applicationIdentifier)
        _argIndex = 2
        _statement.bindLong(_argIndex, cutoffTimeMillis)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db,
            _statement,
            false,
            null)
        try {
            val _cursorIndexOfSessionId: Int = getColumnIndexOrThrow(_cursor, "sessionId")
            val _cursorIndexOfApplicationIdentifier: Int = getColumnIndexOrThrow(_cursor, "applicationIdentifier")
            val _cursorIndexOfSessionTimeStamp: Int = getColumnIndexOrThrow(_cursor, "sessionTimeStamp")
            val _cursorIndexOfMetadata: Int = getColumnIndexOrThrow(_cursor, "metadata")
            val _cursorIndexOfPendingEvaluation: Int = getColumnIndexOrThrow(_cursor, "pendingEvaluation")
            // Rows are mapped the same way as in getSessionPage, with the whole result held in
            // memory.
            val _result: ArrayList<LogSession> = ArrayList(_cursor.count)
            while (_cursor.moveToNext()) {
                val _item: LogSession
                val _tmpSessionId: String
                _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId)
                val _tmpApplicationIdentifier: String
                _tmpApplicationIdentifier = _cursor.getString(_cursorIndexOfApplicationIdentifier)
                val _tmpSessionTimeStamp: Long
                _tmpSessionTimeStamp = _cursor.getLong(_cursorIndexOfSessionTimeStamp)
                val _tmpMetadata: java.util.HashMap<String, String>
                val _tmp: String
                _tmp = _cursor.getString(_cursorIndexOfMetadata)
                _tmpMetadata = getLogTypeConverter().jsonToData(_tmp)
                val _tmpPendingEvaluation: Boolean
                val _tmp_1: Int
                _tmp_1 = _cursor.getInt(_cursorIndexOfPendingEvaluation)
                _tmpPendingEvaluation = _tmp_1 != 0
                _item = LogSession(_tmpSessionId,
                    _tmpApplicationIdentifier,
                    _tmpSessionTimeStamp,
                    _tmpMetadata,
                    _tmpPendingEvaluation)
                _result.add(_item)
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }
}
