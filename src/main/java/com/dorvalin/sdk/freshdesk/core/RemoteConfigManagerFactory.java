/*
 * Produces a RemoteConfigManager from an SDKScope and a FreshdeskRepository. Both providers are
 * resolved on each get(), and a new manager is constructed through the static
 * newRemoteConfigManager.
 */
package com.dorvalin.sdk.freshdesk.core;

import com.dorvalin.sdk.freshdesk.backend.repository.FreshdeskRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoteConfigManagerFactory implements Factory<RemoteConfigManager> {
  /**
   * Typed to the concrete SDKScope class, not the Scope type that SDKCore receives through its own
   * injector.
   */
  public final Provider<SDKScope> sdkScopeProvider;

  public final Provider<FreshdeskRepository> repositoryProvider;

  public RemoteConfigManagerFactory(Provider<SDKScope> sdkScopeProvider,
      Provider<FreshdeskRepository> repositoryProvider) {
    this.sdkScopeProvider = sdkScopeProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RemoteConfigManager get() {
    // The repository is requested as the FreshdeskRepository type, so whatever binding backs that
    // type is used, not necessarily FreshdeskRepositoryImpl.
    return newRemoteConfigManager(sdkScopeProvider.get(), repositoryProvider.get());
  }

  public static RemoteConfigManagerFactory create(Provider<SDKScope> sdkScopeProvider,
      Provider<FreshdeskRepository> repositoryProvider) {
    return new RemoteConfigManagerFactory(sdkScopeProvider, repositoryProvider);
  }

  public static RemoteConfigManager newRemoteConfigManager(SDKScope sdkScope,
      FreshdeskRepository repository) {
    return new RemoteConfigManager(sdkScope, repository);
  }
}
