/*
 * Assembles a FreshdeskEventBroadcaster from a Context, a NotificationManager, a Gson instance and
 * a WidgetToNativeBridge, all resolved through providers. get() reads the four providers in
 * constructor order and delegates to the static provideFreshdeskEventBroadcaster, which can also
 * be called directly when the dependencies are at hand. No instance is kept here, so each get()
 * builds a new broadcaster.
 */
package com.dorvalin.sdk.freshdesk.core;

import android.content.Context;

import com.dorvalin.sdk.freshdesk.notification.NotificationManager;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FreshdeskEventBroadcasterFactory implements Factory<FreshdeskEventBroadcaster> {
  public final Provider<Context> contextProvider;

  public final Provider<NotificationManager> notificationManagerProvider;

  public final Provider<Gson> gsonProvider;

  /**
   * This provider is read on each get(). If it hands out new instances, each broadcaster ends up
   * with its own bridge.
   */
  public final Provider<WidgetToNativeBridge> widgetToNativeBridgeProvider;

  public FreshdeskEventBroadcasterFactory(Provider<Context> contextProvider,
      Provider<NotificationManager> notificationManagerProvider, Provider<Gson> gsonProvider,
      Provider<WidgetToNativeBridge> widgetToNativeBridgeProvider) {
    this.contextProvider = contextProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.gsonProvider = gsonProvider;
    this.widgetToNativeBridgeProvider = widgetToNativeBridgeProvider;
  }

  @Override
  public FreshdeskEventBroadcaster get() {
    // All four providers are read left to right before the constructor runs. A failure in any of
    // them stops creation, so no partly built broadcaster is returned.
    return provideFreshdeskEventBroadcaster(contextProvider.get(), notificationManagerProvider.get(), gsonProvider.get(), widgetToNativeBridgeProvider.get());
  }

  public static FreshdeskEventBroadcasterFactory create(Provider<Context> contextProvider,
      Provider<NotificationManager> notificationManagerProvider, Provider<Gson> gsonProvider,
      Provider<WidgetToNativeBridge> widgetToNativeBridgeProvider) {
    return new FreshdeskEventBroadcasterFactory(contextProvider, notificationManagerProvider, gsonProvider, widgetToNativeBridgeProvider);
  }

  public static FreshdeskEventBroadcaster provideFreshdeskEventBroadcaster(Context context,
      NotificationManager notificationManager, Gson gson,
      WidgetToNativeBridge widgetToNativeBridge) {
    return new FreshdeskEventBroadcaster(context, notificationManager, gson, widgetToNativeBridge);
  }
}
