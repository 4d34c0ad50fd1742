package com.dorvalin.sdk.freshdesk.di

import dagger.Subcomponent

/**
 * The support screen's part of the graph: its view models and the injector of its activity.
 */
@Subcomponent(modules = [SDKWebViewActivityModule::class])
internal interface WidgetComponent {
    fun injectActivity(activity: DaggerBaseActivity)

    @Subcomponent.Builder
    interface Builder {
        fun build(): WidgetComponent
    }
}
