/*
 * Creates WorkManager workers through an injected builder: each call builds a fresh subcomponent
 * bound to that call's WorkerParameters. It then picks a provider for the named class, first by
 * exact key, then by subtype.
 */
package com.dorvalin.dagger.workmanager.factory

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import com.dorvalin.dagger.workmanager.component.WorkerSubcomponent
import javax.inject.Inject
import javax.inject.Provider

class FreshworksWorkerFactory @Inject constructor(private val workComponentBuilder: WorkerSubcomponent.Builder) : WorkerFactory() {
    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? {
        // The builder is shared across calls, so each call sets its parameters again before build.
        val workerSubcomponent = workComponentBuilder.workerParameters(workerParameters).build()
        return createWorker(workerClassName, workerSubcomponent.workers())
    }

    private fun createWorker(
        workerClassName: String,
        workers: Map<Class<out ListenableWorker>, Provider<ListenableWorker>>
    ): ListenableWorker {
        try {
            val worker = Class.forName(workerClassName).asSubclass(ListenableWorker::class.java)
            var creator = workers[worker]
            if (creator == null) {
                // For the fallback, the first registered subtype in map iteration order wins.
                for ((key, value) in workers) {
                    if (worker.isAssignableFrom(key)) {
                        creator = value
                        break
                    }
                }
            }
            require(creator != null) { "No provider found for $workerClassName" }
            return creator.get()
        } catch (ex: Exception) {
            // An unknown class, a non-worker class or a missing provider are all rethrown wrapped,
            // so this never returns null.
            throw RuntimeException(ex)
        }
    }
}
