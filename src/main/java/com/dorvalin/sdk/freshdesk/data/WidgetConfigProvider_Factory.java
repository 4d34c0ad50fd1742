/*
 * Produces WidgetConfigProvider objects from an Android Context, the SDKConfig, a function that
 * returns a RemoteConfig, and a Gson instance, resolving all four providers on each get and
 * passing them to the constructor via newInstance.
 */
package com.dorvalin.sdk.freshdesk.data;

import android.content.Context;

import com.dorvalin.sdk.freshdesk.backend.model.RemoteConfig;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlin.jvm.functions.Function0;

public final class WidgetConfigProvider_Factory implements Factory<WidgetConfigProvider> {
  private final Provider<Context> contextProvider;

  private final Provider<SDKConfig> sdkConfigProvider;

  /**
   * The provider yields the Function0 itself rather than a RemoteConfig value; this factory never
   * invokes the function, it only passes it on to the constructor.
   */
  private final Provider<Function0<RemoteConfig>> remoteConfigProvider;

  private final Provider<Gson> gsonProvider;

  public WidgetConfigProvider_Factory(Provider<Context> contextProvider,
      Provider<SDKConfig> sdkConfigProvider,
      Provider<Function0<RemoteConfig>> remoteConfigProvider, Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.sdkConfigProvider = sdkConfigProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public WidgetConfigProvider get() {
    // The component does not wrap this factory in DoubleCheck, so each get yields a new
    // WidgetConfigProvider.
    return newInstance(contextProvider.get(), sdkConfigProvider.get(), remoteConfigProvider.get(), gsonProvider.get());
  }

  public static WidgetConfigProvider_Factory create(Provider<Context> contextProvider,
      Provider<SDKConfig> sdkConfigProvider,
      Provider<Function0<RemoteConfig>> remoteConfigProvider, Provider<Gson> gsonProvider) {
    return new WidgetConfigProvider_Factory(contextProvider, sdkConfigProvider, remoteConfigProvider, gsonProvider);
  }

  public static WidgetConfigProvider newInstance(Context context, SDKConfig sdkConfig,
      Function0<RemoteConfig> remoteConfig, Gson gson) {
    return new WidgetConfigProvider(context, sdkConfig, remoteConfig, gson);
  }
}
