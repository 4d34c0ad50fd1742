/*
 * Supplies the graph's Logger, building its log repository, database and rotation manager by hand.
 * They are constructed inside provideLogger rather than injected, so each call makes a new
 * repository.
 */
package com.dorvalin.sdk.freshdesk.di

import android.content.Context
import com.dorvalin.logging.LogUploader
import com.dorvalin.logging.di.RotationManagerFactory
import com.dorvalin.logging.di.SdkDatabaseFactory
import com.dorvalin.logging.rotation.RotationConfig
import com.dorvalin.logging.sampling.Logger
import com.dorvalin.logging.storage.LogRepository
import com.dorvalin.logging.storage.LogRepositoryImpl
import dagger.Module
import dagger.Provides
import dagger.internal.InstanceFactory
import javax.inject.Provider

@Module
internal class LoggerModule {
    companion object {
        /**
         * The logger over this app's own log database, uploading through logUploader.
         */
        @Provides
        fun provideLogger(context: Context, logUploader: LogUploader): Logger {
            // Log rows are kept under this app's package name, in the database the factory builds
            // over the context.
            val repository = LogRepositoryImpl(SdkDatabaseFactory(InstanceFactory.create(context)).get(), context.packageName)
            // Both providers hand back fixed values: always this same repository, and a
            // RotationConfig with its defaults.
            val rotator = RotationManagerFactory(Provider<LogRepository> { repository }, Provider { RotationConfig() }).get()
            return Logger(context, repository, logUploader, rotator)
        }
    }
}
