package com.dorvalin.logging.sampling

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.dorvalin.dagger.workmanager.component.WorkerSubcomponent
import javax.inject.Provider

/**
 * The upload of the logger's sessions, run by WorkManager through DelegatingCoroutineWorker.
 */
internal class LogUploadWorker(
    appContext: Context,
    parameters: WorkerParameters,
    private val logger: Logger
) : CoroutineWorker(appContext, parameters) {
    override suspend fun doWork(): Result = if (logger.uploadSessions()) Result.success() else Result.retry()

    /**
     * Makes the worker for FreshworksWorkerFactory.
     */
    class Builder(private val appContext: Context, private val logger: Logger) : WorkerSubcomponent.Builder {
        private var workerParameters: WorkerParameters? = null

        override fun workerParameters(workerParameters: WorkerParameters): WorkerSubcomponent.Builder {
            this.workerParameters = workerParameters
            return this
        }

        override fun build(): WorkerSubcomponent {
            val parameters = requireNotNull(workerParameters)
            return object : WorkerSubcomponent {
                override fun workers(): Map<Class<out ListenableWorker>, Provider<ListenableWorker>> =
                    mapOf(LogUploadWorker::class.java to Provider<ListenableWorker> {
                        LogUploadWorker(appContext, parameters, logger)
                    })
            }
        }
    }
}
