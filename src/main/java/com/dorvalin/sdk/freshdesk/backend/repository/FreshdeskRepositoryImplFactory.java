/*
 * Creates a FreshdeskRepositoryImpl from three dependencies: the backend config provider, the
 * backend API and a Context. get() resolves each provider in that order and passes the results to
 * newFreshdeskRepositoryImpl. That method is static, so callers that already hold the raw objects
 * can build the repository without a factory. Nothing is cached in this class, and each get() call
 * constructs a new repository.
 */
package com.dorvalin.sdk.freshdesk.backend.repository;

import android.content.Context;

import com.dorvalin.sdk.freshdesk.backend.api.FreshdeskBackendApi;
import com.dorvalin.sdk.freshdesk.backend.network.BackendConfigProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FreshdeskRepositoryImplFactory implements Factory<FreshdeskRepositoryImpl> {
  public final Provider<BackendConfigProvider> backendConfigProviderProvider;

  public final Provider<FreshdeskBackendApi> backendApiProvider;

  public final Provider<Context> contextProvider;

  public FreshdeskRepositoryImplFactory(
      Provider<BackendConfigProvider> backendConfigProviderProvider,
      Provider<FreshdeskBackendApi> backendApiProvider, Provider<Context> contextProvider) {
    this.backendConfigProviderProvider = backendConfigProviderProvider;
    this.backendApiProvider = backendApiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public FreshdeskRepositoryImpl get() {
    // Argument order must match the constructor: config provider, then API, then context.
    return newFreshdeskRepositoryImpl(backendConfigProviderProvider.get(), backendApiProvider.get(), contextProvider.get());
  }

  public static FreshdeskRepositoryImplFactory create(
      Provider<BackendConfigProvider> backendConfigProviderProvider,
      Provider<FreshdeskBackendApi> backendApiProvider, Provider<Context> contextProvider) {
    return new FreshdeskRepositoryImplFactory(backendConfigProviderProvider, backendApiProvider, contextProvider);
  }

  public static FreshdeskRepositoryImpl newFreshdeskRepositoryImpl(
      BackendConfigProvider backendConfigProvider, FreshdeskBackendApi backendApi,
      Context context) {
    return new FreshdeskRepositoryImpl(backendConfigProvider, backendApi, context);
  }
}
