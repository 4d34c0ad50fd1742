package com.dorvalin.logging.storage

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.dorvalin.logging.log.LogTypeConverter

/**
 * The Room implementation of SDKDatabase, written in the form Room generates: the two tables, with
 * a session's entries deleted along with it.
 */
internal class SDKDatabase_Impl : SDKDatabase() {
    @Volatile
    private var _logEntryDao: LogEntryDao? = null

    @Volatile
    private var _logSessionDao: LogSessionDao? = null

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val _openCallback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(VERSION) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `LogSession` (`sessionId` TEXT NOT NULL, `applicationIdentifier` TEXT NOT NULL, `sessionTimeStamp` INTEGER NOT NULL, `metadata` TEXT NOT NULL, `pendingEvaluation` INTEGER NOT NULL, PRIMARY KEY(`sessionId`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `LogEntry` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeStamp` INTEGER NOT NULL, `sessionId` TEXT NOT NULL, `level` TEXT NOT NULL, `payload` TEXT NOT NULL, FOREIGN KEY(`sessionId`) REFERENCES `LogSession`(`sessionId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_LogEntry_sessionId` ON `LogEntry` (`sessionId`)")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `LogEntry`")
                db.execSQL("DROP TABLE IF EXISTS `LogSession`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                db.execSQL("PRAGMA foreign_keys = ON")
                internalInitInvalidationTracker(db)
            }

            override fun onPreMigrate(db: SupportSQLiteDatabase) {
            }

            override fun onPostMigrate(db: SupportSQLiteDatabase) {
            }

            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                return RoomOpenHelper.ValidationResult(true, null)
            }
        }, "sdk-log-schema-$VERSION", "sdk-log-schema-$VERSION")
        val _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(_openCallback)
            .build()
        return config.sqliteOpenHelperFactory.create(_sqliteConfig)
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        return InvalidationTracker(this, HashMap(), HashMap(), "LogSession", "LogEntry")
    }

    override fun clearAllTables() {
        super.assertNotMainThread()
        val _db = super.openHelper.writableDatabase
        try {
            super.beginTransaction()
            _db.execSQL("PRAGMA foreign_keys = TRUE")
            _db.execSQL("DELETE FROM `LogEntry`")
            _db.execSQL("DELETE FROM `LogSession`")
            super.setTransactionSuccessful()
        } finally {
            super.endTransaction()
            _db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM")
            }
        }
    }

    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        return mapOf(LogSessionDao::class.java to listOf(LogTypeConverter::class.java))
    }

    override fun getLogEntryDao(): LogEntryDao {
        return _logEntryDao ?: synchronized(this) {
            _logEntryDao ?: LogEntryDaoImpl(this).also { _logEntryDao = it }
        }
    }

    override fun getLogSessionDao(): LogSessionDao {
        return _logSessionDao ?: synchronized(this) {
            _logSessionDao ?: LogSessionDaoImpl(this).also { _logSessionDao = it }
        }
    }
}
