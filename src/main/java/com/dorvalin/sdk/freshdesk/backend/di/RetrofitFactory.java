/*
 * Supplies a Retrofit instance by reading a Context and a BackendConfigProvider from their
 * providers and passing both to BackendModule's companion method provideRetrofit. The static
 * provideRetrofit lets other code build the same object without a factory instance. A null from
 * the module fails fast with a NullPointerException.
 */
package com.dorvalin.sdk.freshdesk.backend.di;

import android.content.Context;

import com.dorvalin.sdk.freshdesk.backend.network.BackendConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RetrofitFactory implements Factory<Retrofit> {
  public final Provider<Context> contextProvider;

  public final Provider<BackendConfigProvider> backendConfigProviderProvider;

  public RetrofitFactory(Provider<Context> contextProvider,
      Provider<BackendConfigProvider> backendConfigProviderProvider) {
    this.contextProvider = contextProvider;
    this.backendConfigProviderProvider = backendConfigProviderProvider;
  }

  @Override
  public Retrofit get() {
    // Both providers are read on each get(), context first, so a failure in either surfaces before
    // any Retrofit is built.
    return provideRetrofit(contextProvider.get(), backendConfigProviderProvider.get());
  }

  public static RetrofitFactory create(Provider<Context> contextProvider,
      Provider<BackendConfigProvider> backendConfigProviderProvider) {
    return new RetrofitFactory(contextProvider, backendConfigProviderProvider);
  }

  public static Retrofit provideRetrofit(Context context,
      BackendConfigProvider backendConfigProvider) {
    return Preconditions.checkNotNullFromProvides(
        BackendModule.Companion.provideRetrofit(context, backendConfigProvider));
  }
}
