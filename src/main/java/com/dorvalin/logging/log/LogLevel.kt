/*
 * Enumerates five severity levels, declared from DEBUG through FATAL.
 */
package com.dorvalin.logging.log

internal enum class LogLevel {
    DEBUG, INFO, WARN, ERROR, FATAL
}
