/*
 * Wraps the BackendConfig taken from its provider in a new BackendConfigProvider on each get().
 * Unlike the Retrofit and API factories there is no null check, since a constructor call cannot
 * return null.
 */
package com.dorvalin.sdk.freshdesk.backend.network;

import com.dorvalin.sdk.freshdesk.backend.model.BackendConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BackendConfigProviderFactory implements Factory<BackendConfigProvider> {
  public final Provider<BackendConfig> backendConfigProvider;

  public BackendConfigProviderFactory(Provider<BackendConfig> backendConfigProvider) {
    this.backendConfigProvider = backendConfigProvider;
  }

  @Override
  public BackendConfigProvider get() {
    return provideBackendConfigProvider(backendConfigProvider.get());
  }

  public static BackendConfigProviderFactory create(
      Provider<BackendConfig> backendConfigProvider) {
    return new BackendConfigProviderFactory(backendConfigProvider);
  }

  public static BackendConfigProvider provideBackendConfigProvider(
      BackendConfig backendConfig) {
    // A null BackendConfig is passed straight to the constructor, and how it is handled is left to
    // BackendConfigProvider.
    return new BackendConfigProvider(backendConfig);
  }
}
