/*
 * Supplies Gson through the SDKModule companion, and checkNotNullFromProvides turns a null result
 * into a NullPointerException.
 */
package com.dorvalin.sdk.freshdesk.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GsonFactory implements Factory<Gson> {
  @Override
  public Gson get() {
    return provideGson();
  }

  public static GsonFactory create() {
    return InstanceHolder.getInstance();
  }

  public static Gson provideGson() {
    return Preconditions.checkNotNullFromProvides(SDKModule.Companion.provideGson());
  }

  /**
   * Holds the one shared GsonFactory, so every create() call returns the same object. This works
   * because the factory keeps no state of its own.
   */
  public static final class InstanceHolder {
    public static final GsonFactory INSTANCE = new GsonFactory();

    public static GsonFactory getInstance() {
      return INSTANCE;
    }
  }
}
