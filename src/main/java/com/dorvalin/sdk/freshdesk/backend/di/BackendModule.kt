/*
 * Wires the backend layer for Dagger: it binds the repository implementation and builds the
 * Retrofit client and API proxy. The host is read from BackendConfigProvider once, when Retrofit
 * is built, while headers are resolved per request by HeaderInterceptor.
 */
package com.dorvalin.sdk.freshdesk.backend.di

import android.content.Context
import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.dorvalin.sdk.freshdesk.backend.api.FreshdeskBackendApi
import com.dorvalin.sdk.freshdesk.backend.api.HeaderInterceptor
import com.dorvalin.sdk.freshdesk.backend.api.NetworkConnectionInterceptor
import com.dorvalin.sdk.freshdesk.backend.network.BackendConfigProvider
import com.dorvalin.sdk.freshdesk.backend.network.NetworkManager
import com.dorvalin.sdk.freshdesk.backend.repository.FreshdeskRepository
import com.dorvalin.sdk.freshdesk.backend.repository.FreshdeskRepositoryImpl
import com.dorvalin.sdk.freshdesk.backend.utils.stripProtocol
import dagger.Binds
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
internal abstract class BackendModule {
    @Binds
    abstract fun bindRepository(
        freshdeskRepository: FreshdeskRepositoryImpl
    ): FreshdeskRepository

    companion object {
        @Provides
        fun provideRetrofit(
            context: Context,
            configProvider: BackendConfigProvider
        ): Retrofit {
            // The host passes through stripProtocol and https is always prepended. Interceptors
            // run in the order they are added. Chucker therefore sees the request before
            // HeaderInterceptor adds headers, and the connectivity check runs last, after the
            // headers are built.
            return Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://${stripProtocol(configProvider.backendConfig.host)}")
                .client(
                    OkHttpClient.Builder()
                        .addInterceptor(ChuckerInterceptor(context))
                        .addInterceptor(HeaderInterceptor(context, configProvider))
                        .addInterceptor(NetworkConnectionInterceptor(NetworkManager.getInstance(context)))
                        .build()
                )
                .build()
        }

        @Provides
        fun provideBackendApi(retrofit: Retrofit): FreshdeskBackendApi {
            return retrofit.create(FreshdeskBackendApi::class.java)
        }
    }
}
