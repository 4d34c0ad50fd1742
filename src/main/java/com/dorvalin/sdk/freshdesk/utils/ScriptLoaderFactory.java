/*
 * Implements dagger's Factory: get resolves the context provider each time and builds a new
 * ScriptLoader from it. create wraps a provider, and newInstance builds directly from a given
 * context.
 */
package com.dorvalin.sdk.freshdesk.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates a ScriptLoader over the context on every get().
 */
public final class ScriptLoaderFactory implements Factory<ScriptLoader> {
  public final Provider<Context> contextProvider;

  public ScriptLoaderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ScriptLoader get() {
    return newInstance(contextProvider.get());
  }

  public static ScriptLoaderFactory create(Provider<Context> contextProvider) {
    return new ScriptLoaderFactory(contextProvider);
  }

  public static ScriptLoader newInstance(Context context) {
    return new ScriptLoader(context);
  }
}
