/*
 * Supplies a BackendConfigProvider to the injection graph by reading an SDKConfig from its
 * provider and passing it to the SDKModule companion's provide method. The factory holds only that
 * provider, so each get() call asks it again.
 */
package com.dorvalin.sdk.freshdesk.di;

import com.dorvalin.sdk.freshdesk.backend.network.BackendConfigProvider;
import com.dorvalin.sdk.freshdesk.data.SDKConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BackendConfigProviderFactory implements Factory<BackendConfigProvider> {
  public final Provider<SDKConfig> sdkConfigProvider;

  public BackendConfigProviderFactory(Provider<SDKConfig> sdkConfigProvider) {
    this.sdkConfigProvider = sdkConfigProvider;
  }

  @Override
  public BackendConfigProvider get() {
    return provideBackendConfigProvider(sdkConfigProvider.get());
  }

  public static BackendConfigProviderFactory create(Provider<SDKConfig> sdkConfigProvider) {
    return new BackendConfigProviderFactory(sdkConfigProvider);
  }

  public static BackendConfigProvider provideBackendConfigProvider(SDKConfig sdkConfig) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null BackendConfigProvider never enters the graph.
    return Preconditions.checkNotNullFromProvides(SDKModule.Companion.provideBackendConfigProvider(sdkConfig));
  }
}
