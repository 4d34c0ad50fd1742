/*
 * Provides the graph's Gson, its SharedPreferences file and the backend settings taken from
 * SDKConfig. None of these methods is scoped, so every injection calls them again and gets a new
 * Gson and BackendConfigProvider.
 */
package com.dorvalin.sdk.freshdesk.di

import android.content.Context
import android.content.SharedPreferences
import com.dorvalin.sdk.freshdesk.backend.model.BackendConfig
import com.dorvalin.sdk.freshdesk.backend.network.BackendConfigProvider
import com.dorvalin.sdk.freshdesk.core.SDKCore
import com.dorvalin.sdk.freshdesk.data.SDKConfig
import com.google.gson.Gson
import dagger.Module
import dagger.Provides

@Module
internal class SDKModule {
    companion object {
        @Provides
        fun provideGson(): Gson = Gson()

        /**
         * MODE_PRIVATE keeps the file to this app, and Android returns the same instance for the
         * same file name.
         */
        @Provides
        fun provideSharedPreferences(context: Context): SharedPreferences =
            context.getSharedPreferences(SDKCore.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE)

        /**
         * The backend is the configured host, with the SDK's id and the account token.
         */
        @Provides
        fun provideBackendConfigProvider(sdkConfig: SDKConfig): BackendConfigProvider =
            BackendConfigProvider(BackendConfig(host = sdkConfig.host, sdkId = sdkConfig.sdkID, accountToken = sdkConfig.token, jwtToken = sdkConfig.jwt))
    }
}
