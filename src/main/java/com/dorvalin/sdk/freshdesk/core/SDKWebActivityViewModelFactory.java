/*
 * Creates an SDKWebActivityViewModel wired to a WidgetToNativeBridge. The bridge provider is asked
 * on each get(), and the result goes to the view model's constructor through the static
 * newSDKWebActivityViewModel.
 */
package com.dorvalin.sdk.freshdesk.core;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SDKWebActivityViewModelFactory implements Factory<SDKWebActivityViewModel> {
  public final Provider<WidgetToNativeBridge> bridgeProvider;

  public SDKWebActivityViewModelFactory(Provider<WidgetToNativeBridge> bridgeProvider) {
    this.bridgeProvider = bridgeProvider;
  }

  @Override
  public SDKWebActivityViewModel get() {
    return newSDKWebActivityViewModel(bridgeProvider.get());
  }

  public static SDKWebActivityViewModelFactory create(
      Provider<WidgetToNativeBridge> bridgeProvider) {
    return new SDKWebActivityViewModelFactory(bridgeProvider);
  }

  /**
   * Can be used without a factory instance when a bridge is already at hand.
   */
  public static SDKWebActivityViewModel newSDKWebActivityViewModel(WidgetToNativeBridge bridge) {
    return new SDKWebActivityViewModel(bridge);
  }
}
