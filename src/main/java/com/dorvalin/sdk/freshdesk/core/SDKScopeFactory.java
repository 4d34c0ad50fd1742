/*
 * Hands out new SDKScope objects while keeping one shared factory: create() always returns the
 * same holder instance, but each get() constructs a new SDKScope.
 */
package com.dorvalin.sdk.freshdesk.core;

import dagger.internal.Factory;

public final class SDKScopeFactory implements Factory<SDKScope> {
  @Override
  public SDKScope get() {
    return newSDKScope();
  }

  public static SDKScopeFactory create() {
    return InstanceHolder.getInstance();
  }

  public static SDKScope newSDKScope() {
    return new SDKScope();
  }

  public static final class InstanceHolder {
    /**
     * Created when InstanceHolder is first initialized, which the JVM does only once.
     */
    public static final SDKScopeFactory INSTANCE = new SDKScopeFactory();

    public static SDKScopeFactory getInstance() {
      return INSTANCE;
    }
  }
}
