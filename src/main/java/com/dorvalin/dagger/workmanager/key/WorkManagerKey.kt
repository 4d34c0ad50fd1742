/*
 * Dagger map key naming a ListenableWorker class, so that annotated provider methods add entries
 * to the Class-keyed worker map.
 */
package com.dorvalin.dagger.workmanager.key

import androidx.work.ListenableWorker
import dagger.MapKey
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.reflect.KClass

@MapKey
@Target(
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER,
    AnnotationTarget.FUNCTION
)
@Retention(
    AnnotationRetention.RUNTIME
)
annotation class WorkManagerKey(val value: KClass<out ListenableWorker>)
