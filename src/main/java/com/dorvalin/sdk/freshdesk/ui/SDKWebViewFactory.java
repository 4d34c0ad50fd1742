/*
 * Builds an SDKWebView from a Context, the SDKConfig, a WidgetToNativeBridge and a ScriptLoader.
 * get() reads the four providers in that order, and newInstance passes the values to the
 * SDKWebView constructor in the same order. Each get() call therefore constructs a new view.
 * Nothing here caches the result, so keeping a single view means holding the instance outside this
 * factory.
 */
package com.dorvalin.sdk.freshdesk.ui;

import android.content.Context;

import com.dorvalin.sdk.freshdesk.core.WidgetToNativeBridge;
import com.dorvalin.sdk.freshdesk.data.SDKConfig;
import com.dorvalin.sdk.freshdesk.utils.ScriptLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SDKWebViewFactory implements Factory<SDKWebView> {
  public final Provider<Context> contextProvider;

  public final Provider<SDKConfig> sdkConfigProvider;

  public final Provider<WidgetToNativeBridge> widgetToNativeBridgeProvider;

  public final Provider<ScriptLoader> scriptLoaderProvider;

  public SDKWebViewFactory(Provider<Context> contextProvider,
      Provider<SDKConfig> sdkConfigProvider,
      Provider<WidgetToNativeBridge> widgetToNativeBridgeProvider,
      Provider<ScriptLoader> scriptLoaderProvider) {
    this.contextProvider = contextProvider;
    this.sdkConfigProvider = sdkConfigProvider;
    this.widgetToNativeBridgeProvider = widgetToNativeBridgeProvider;
    this.scriptLoaderProvider = scriptLoaderProvider;
  }

  @Override
  public SDKWebView get() {
    return newInstance(contextProvider.get(), sdkConfigProvider.get(), widgetToNativeBridgeProvider.get(), scriptLoaderProvider.get());
  }

  public static SDKWebViewFactory create(Provider<Context> contextProvider,
      Provider<SDKConfig> sdkConfigProvider,
      Provider<WidgetToNativeBridge> widgetToNativeBridgeProvider,
      Provider<ScriptLoader> scriptLoaderProvider) {
    return new SDKWebViewFactory(contextProvider, sdkConfigProvider, widgetToNativeBridgeProvider, scriptLoaderProvider);
  }

  /**
   * Can be called without any providers when all four values are already in hand. It adds no
   * checks of its own before calling the constructor.
   */
  public static SDKWebView newInstance(Context context, SDKConfig sdkConfig,
      WidgetToNativeBridge widgetToNativeBridge, ScriptLoader scriptLoader) {
    return new SDKWebView(context, sdkConfig, widgetToNativeBridge, scriptLoader);
  }
}
