/*
 * Room database holding the LogSession and LogEntry tables; the two abstract getters provide the
 * DAOs, and VERSION is the schema version Room checks when opening.
 */
package com.dorvalin.logging.storage

import androidx.room.Database
import androidx.room.RoomDatabase
import com.dorvalin.logging.log.LogEntry
import com.dorvalin.logging.log.LogSession

@Database(
    entities = [LogSession::class, LogEntry::class],
    version = SDKDatabase.VERSION
)
internal abstract class SDKDatabase : RoomDatabase() {
    companion object {
        const val VERSION = 3
    }

    abstract fun getLogEntryDao(): LogEntryDao
    abstract fun getLogSessionDao(): LogSessionDao

}
