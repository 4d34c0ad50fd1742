/*
 * Supplies a new LogRotator on each get() call, built from a LogRepository and a RotationConfig
 * fetched from their providers at that moment.
 */
package com.dorvalin.logging.di

import com.dorvalin.logging.rotation.LogRotator
import com.dorvalin.logging.rotation.RotationConfig
import com.dorvalin.logging.storage.LogRepository
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

internal class RotationManagerFactory(
    private val logRepositoryProvider: Provider<LogRepository>,
    private val configProvider: Provider<RotationConfig>
) : Factory<LogRotator> {
    override fun get(): LogRotator {
        val repository = logRepositoryProvider.get()
        val config = configProvider.get()
        // A constructor call cannot yield null, so this check always passes.
        return Preconditions.checkNotNullFromProvides(LogRotator(repository, config))
    }
}
