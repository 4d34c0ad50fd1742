/*
 * Defines a per-worker scope: its builder takes one WorkerParameters instance, and the built
 * object exposes worker providers keyed by worker class.
 */
package com.dorvalin.dagger.workmanager.component

import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import dagger.BindsInstance
import javax.inject.Provider

interface WorkerSubcomponent {

    interface Builder {

        @BindsInstance
        fun workerParameters(workerParameters: WorkerParameters): Builder
        fun build(): WorkerSubcomponent
    }

    fun workers(): Map<Class<out ListenableWorker>, Provider<ListenableWorker>>
}
