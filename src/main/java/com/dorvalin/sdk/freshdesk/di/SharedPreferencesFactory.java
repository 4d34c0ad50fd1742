/*
 * Supplies SharedPreferences by reading a Context from its provider and passing it to the
 * SDKModule companion's provide method. Which preferences file is opened is decided inside that
 * method.
 */
package com.dorvalin.sdk.freshdesk.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
  public final Provider<Context> contextProvider;

  public SharedPreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(contextProvider.get());
  }

  public static SharedPreferencesFactory create(Provider<Context> contextProvider) {
    return new SharedPreferencesFactory(contextProvider);
  }

  public static SharedPreferences provideSharedPreferences(Context context) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // callers never receive a null SharedPreferences.
    return Preconditions.checkNotNullFromProvides(SDKModule.Companion.provideSharedPreferences(context));
  }
}
