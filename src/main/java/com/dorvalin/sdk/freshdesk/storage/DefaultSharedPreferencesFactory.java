/*
 * Builds a DefaultSharedPreferences store from the platform SharedPreferences and a Gson instance.
 * get() reads both providers, preferences first, and newInstance calls the constructor. Each get()
 * therefore returns a new wrapper over whatever preferences and Gson those providers hand out.
 */
package com.dorvalin.sdk.freshdesk.storage;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultSharedPreferencesFactory implements Factory<DefaultSharedPreferences> {
  public final Provider<SharedPreferences> sharedPreferencesProvider;

  public final Provider<Gson> gsonProvider;

  public DefaultSharedPreferencesFactory(Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Gson> gsonProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public DefaultSharedPreferences get() {
    return newInstance(sharedPreferencesProvider.get(), gsonProvider.get());
  }

  public static DefaultSharedPreferencesFactory create(
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Gson> gsonProvider) {
    return new DefaultSharedPreferencesFactory(sharedPreferencesProvider, gsonProvider);
  }

  /**
   * Lets callers that already hold both values build the store without providers. It does no null
   * checks of its own.
   */
  public static DefaultSharedPreferences newInstance(SharedPreferences sharedPreferences,
      Gson gson) {
    return new DefaultSharedPreferences(sharedPreferences, gson);
  }
}
