/*
 * Creates a WidgetToNativeBridge in two steps. The constructor receives the SDKScope and the
 * WidgetConfigProvider, then Gson is assigned as a field through
 * WidgetToNativeBridgeMembersInjector.injectGson.
 */
package com.dorvalin.sdk.freshdesk.core;

import com.dorvalin.sdk.freshdesk.data.WidgetConfigProvider;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WidgetToNativeBridgeFactory implements Factory<WidgetToNativeBridge> {
  public final Provider<SDKScope> sdkScopeProvider;

  public final Provider<WidgetConfigProvider> widgetConfigProviderProvider;

  public final Provider<Gson> gsonProvider;

  public WidgetToNativeBridgeFactory(Provider<SDKScope> sdkScopeProvider,
      Provider<WidgetConfigProvider> widgetConfigProviderProvider, Provider<Gson> gsonProvider) {
    this.sdkScopeProvider = sdkScopeProvider;
    this.widgetConfigProviderProvider = widgetConfigProviderProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public WidgetToNativeBridge get() {
    // The constructor runs before Gson is assigned, so it cannot rely on the injected Gson; that
    // value arrives on the next line.
    WidgetToNativeBridge instance = WidgetToNativeBridgeFactory.newWidgetToNativeBridge(sdkScopeProvider.get(), widgetConfigProviderProvider.get());
    WidgetToNativeBridgeMembersInjector.injectGson(instance, gsonProvider.get());
    return instance;
  }

  public static WidgetToNativeBridgeFactory create(Provider<SDKScope> sdkScopeProvider,
      Provider<WidgetConfigProvider> widgetConfigProviderProvider, Provider<Gson> gsonProvider) {
    return new WidgetToNativeBridgeFactory(sdkScopeProvider, widgetConfigProviderProvider, gsonProvider);
  }

  /**
   * The SDKScope parameter is named logScope here and is passed unchanged as the bridge's first
   * constructor argument.
   */
  public static WidgetToNativeBridge newWidgetToNativeBridge(SDKScope logScope,
      WidgetConfigProvider widgetConfigProvider) {
    return new WidgetToNativeBridge(logScope, widgetConfigProvider);
  }
}
