/*
 * Builds the backend API object by taking a Retrofit instance from its provider and passing it to
 * BackendModule's companion method provideBackendApi. A null result from that method is rejected
 * with a NullPointerException from Dagger's Preconditions instead of being injected.
 */
package com.dorvalin.sdk.freshdesk.backend.di;

import com.dorvalin.sdk.freshdesk.backend.api.FreshdeskBackendApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class FreshdeskBackendApiFactory implements Factory<FreshdeskBackendApi> {
  public final Provider<Retrofit> retrofitProvider;

  public FreshdeskBackendApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FreshdeskBackendApi get() {
    // A Retrofit is requested on every call, so whether it is shared depends on the provider
    // passed in, not on this class.
    return provideFreshdeskBackendApi(retrofitProvider.get());
  }

  public static FreshdeskBackendApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new FreshdeskBackendApiFactory(retrofitProvider);
  }

  public static FreshdeskBackendApi provideFreshdeskBackendApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(
        BackendModule.Companion.provideBackendApi(retrofit));
  }
}
