package com.dorvalin.logging

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.dorvalin.dagger.workmanager.factory.FreshworksWorkerFactory
import java.util.Collections
import java.util.LinkedHashMap
import timber.log.Timber

/**
 * A simple utility class to support coroutines workers to leverage dagger workmanager support. The actual worker is created by the
 * [FreshworksWorkerFactory] registered under the worker id passed in the input data, using the worker class name passed alongside it,
 * and [doWork] is delegated to it when it is a [CoroutineWorker].
 */
public class DelegatingCoroutineWorker(
    appContext: Context,
    parameters: WorkerParameters,
) : CoroutineWorker(appContext, parameters) {
    // Synchronized map of worker factories keyed by worker id
    class FactoryMap : AbstractMutableMap<String, FreshworksWorkerFactory>() {
        /**
         * Only entries, get and put are overridden. Every other map operation inherited from
         * AbstractMutableMap goes through entries to this synchronized map.
         */
        val factories: MutableMap<String, FreshworksWorkerFactory> = Collections.synchronizedMap(
            LinkedHashMap(),
        )

        override val entries: MutableSet<MutableMap.MutableEntry<String, FreshworksWorkerFactory>>
            get() = factories.entries

        override fun put(key: String, value: FreshworksWorkerFactory): FreshworksWorkerFactory? = factories.put(key, value)

        // A lookup holds the map's lock, while a registration may come from another thread.
        override fun get(key: String): FreshworksWorkerFactory? = factories[key]
    }

    private val delegate: ListenableWorker?

    init {
        val workerClassName = parameters.inputData.getString("WORKER_CLASS_NAME").orEmpty()
        val workerId = parameters.inputData.getString("WORKER_ID").orEmpty()

        // Factories must be registered before WorkManager constructs this worker. With no factory,
        // delegate stays null.
        val factory = factoryMap[workerId]

        // Throws from the constructor if the factory finds no provider for the class name.
        delegate = factory?.createWorker(appContext, workerClassName, parameters)
    }

    public override suspend fun doWork(): Result {
        Timber.d("Delegated worker is $delegate")

        // A null delegate and a delegate that is not a CoroutineWorker both fail without doing any
        // work.
        if (delegate !is CoroutineWorker) {
            return Result.failure()
        }

        return delegate.doWork()
    }

    companion object {
        /**
         * Shared by every instance in the process, keyed by the WORKER_ID input value.
         */
        val factoryMap = FactoryMap()
    }
}
