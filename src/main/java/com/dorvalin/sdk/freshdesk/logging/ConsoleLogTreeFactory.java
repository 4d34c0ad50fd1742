/*
 * Builds a ConsoleLogTree from an SDKConfig. get() reads the config from its provider, and
 * newInstance calls the constructor, so each get() returns a new tree. newInstance can also be
 * called directly with a config already in hand.
 */
package com.dorvalin.sdk.freshdesk.logging;

import com.dorvalin.sdk.freshdesk.data.SDKConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConsoleLogTreeFactory implements Factory<ConsoleLogTree> {
  public final Provider<SDKConfig> sdkConfigProvider;

  public ConsoleLogTreeFactory(Provider<SDKConfig> sdkConfigProvider) {
    this.sdkConfigProvider = sdkConfigProvider;
  }

  @Override
  public ConsoleLogTree get() {
    return newInstance(sdkConfigProvider.get());
  }

  public static ConsoleLogTreeFactory create(Provider<SDKConfig> sdkConfigProvider) {
    return new ConsoleLogTreeFactory(sdkConfigProvider);
  }

  public static ConsoleLogTree newInstance(SDKConfig sdkConfig) {
    return new ConsoleLogTree(sdkConfig);
  }
}
