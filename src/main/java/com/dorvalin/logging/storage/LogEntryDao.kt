package com.dorvalin.logging.storage

import com.dorvalin.logging.log.LogEntry

/**
 * Log entries table.
 */
internal interface LogEntryDao {
    fun insert(logEntry: LogEntry)
    fun insertAll(logEntries: List<LogEntry>)
    fun getLogEntries(sessionId: String): List<LogEntry>
}
