/*
 * Builds the Room-backed SDKDatabase on each get() call from the context its provider supplies. It
 * registers LogTypeConverter and allows the database to be recreated when upgrading from schema
 * version 1 or 2.
 */
package com.dorvalin.logging.di

import android.content.Context
import androidx.room.Room
import com.dorvalin.logging.log.LogTypeConverter
import com.dorvalin.logging.storage.SDKDatabase
import dagger.internal.Factory
import dagger.internal.Preconditions

internal class SdkDatabaseFactory(
    private val contextProvider: Factory<Context>
) : Factory<SDKDatabase> {
    override fun get(): SDKDatabase {
        val context = contextProvider.get()
        // For package com.example.app the database file is named com.example.app.database; the
        // application context is used rather than the supplied one.
        return Preconditions.checkNotNullFromProvides(
            Room.databaseBuilder(
                context.applicationContext,
                SDKDatabase::class.java,
                "${context.packageName}.database"
            )
                .addTypeConverter(LogTypeConverter())
                // if migration fails default to destructive for mentioned migrations
                .fallbackToDestructiveMigrationFrom(1, 2)
                .build()
        )

    }

}
