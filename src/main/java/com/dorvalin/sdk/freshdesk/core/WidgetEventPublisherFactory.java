/*
 * Produces a WidgetEventPublisher around a WidgetToNativeBridge. Each get() resolves the bridge
 * provider and constructs a new publisher through the static newWidgetEventPublisher.
 */
package com.dorvalin.sdk.freshdesk.core;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WidgetEventPublisherFactory implements Factory<WidgetEventPublisher> {
  public final Provider<WidgetToNativeBridge> bridgeProvider;

  public WidgetEventPublisherFactory(Provider<WidgetToNativeBridge> bridgeProvider) {
    this.bridgeProvider = bridgeProvider;
  }

  @Override
  public WidgetEventPublisher get() {
    // Whether publishers share one bridge depends on the provider passed in, not on this class.
    return newWidgetEventPublisher(bridgeProvider.get());
  }

  public static WidgetEventPublisherFactory create(Provider<WidgetToNativeBridge> bridgeProvider) {
    return new WidgetEventPublisherFactory(bridgeProvider);
  }

  public static WidgetEventPublisher newWidgetEventPublisher(WidgetToNativeBridge bridge) {
    return new WidgetEventPublisher(bridge);
  }
}
