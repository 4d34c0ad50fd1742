package com.dorvalin.logging.storage

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * Deletes every session of one application; its entries go with them.
 */
class DeleteSessionsForAppStatement(`__db`: RoomDatabase) : SharedSQLiteStatement(`__db`) {
    override fun createQuery(): String {
        return "DELETE FROM LogSession WHERE applicationIdentifier = ?"
    }
}
