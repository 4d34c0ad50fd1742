/*
 * Binds a concrete builder type T to WorkerSubcomponent.Builder, which is the type the factory
 * injects.
 */
package com.dorvalin.dagger.workmanager.module

import com.dorvalin.dagger.workmanager.component.WorkerSubcomponent
import dagger.Binds
import dagger.Module

@Module
abstract class WorkerInjectionModule<T : WorkerSubcomponent.Builder> {
    @Binds
    abstract fun workerSubcomponentBuilder(builder: T): WorkerSubcomponent.Builder
}
