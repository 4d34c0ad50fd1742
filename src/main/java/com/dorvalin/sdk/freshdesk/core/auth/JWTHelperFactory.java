/*
 * Builds JWTHelper instances for dependency injection: get resolves the RemoteConfigManager
 * provider at call time and passes it to newInstance, which calls the constructor. The component
 * below wraps this factory in DoubleCheck, so there a single helper is shared.
 */
package com.dorvalin.sdk.freshdesk.core.auth;

import com.dorvalin.sdk.freshdesk.core.RemoteConfigManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class JWTHelperFactory implements Factory<JWTHelper> {
  public final Provider<RemoteConfigManager> remoteConfigProvider;

  public JWTHelperFactory(Provider<RemoteConfigManager> remoteConfigProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public JWTHelper get() {
    return newInstance(remoteConfigProvider.get());
  }

  public static JWTHelperFactory create(Provider<RemoteConfigManager> remoteConfigProvider) {
    return new JWTHelperFactory(remoteConfigProvider);
  }

  public static JWTHelper newInstance(RemoteConfigManager remoteConfig) {
    return new JWTHelper(remoteConfig);
  }
}
