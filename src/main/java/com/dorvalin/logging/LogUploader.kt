package com.dorvalin.logging

import com.dorvalin.logging.log.LogEntry
import com.dorvalin.logging.log.LogSession

/**
 * Sends the entries of a sampled session to the log service; true when the service took them.
 */
internal interface LogUploader {
    suspend fun upload(session: LogSession, entries: List<LogEntry>): Boolean
}
