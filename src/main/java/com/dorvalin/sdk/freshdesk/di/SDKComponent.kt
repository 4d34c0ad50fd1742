/*
 * Declares the SDK's singleton graph. Its builder takes the context, the SDK config, the core and
 * a remote-config supplier as bound instances. The built graph then injects SDKCore and hands out
 * the builder of the widget subgraph.
 */
package com.dorvalin.sdk.freshdesk.di

import android.content.Context
import com.dorvalin.sdk.freshdesk.backend.di.BackendModule
import com.dorvalin.sdk.freshdesk.backend.model.RemoteConfig
import com.dorvalin.sdk.freshdesk.core.SDKCore
import com.dorvalin.sdk.freshdesk.data.SDKConfig
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

/**
 * The SDK's object graph, built once per FreshdeskSDK.initialize by DaggerSDKComponent.
 */
@Singleton
@Component(modules = [SDKModule::class, BackendModule::class, LoggerModule::class])
internal interface SDKComponent {
    val widgetComponentBuilder: WidgetComponent.Builder

    fun inject(core: SDKCore)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun setContext(context: Context): Builder

        @BindsInstance
        fun setSdkConfig(sdkConfig: SDKConfig): Builder

        @BindsInstance
        fun setSdkCore(sdkCore: SDKCore): Builder

        // Bound as a function, so a dependency gets the remote config each time it calls it, not a
        // value fixed when the graph is built.
        @BindsInstance
        fun setRemoteConfigProvider(remoteConfigProvider: () -> RemoteConfig): Builder

        fun build(): SDKComponent
    }
}
