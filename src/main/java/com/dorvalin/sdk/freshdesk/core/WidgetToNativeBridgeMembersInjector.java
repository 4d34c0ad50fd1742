/*
 * Sets the Gson field on an existing WidgetToNativeBridge. This happens either through
 * injectMembers, which reads the provider, or through the static injectGson, which
 * WidgetToNativeBridgeFactory calls right after construction.
 */
package com.dorvalin.sdk.freshdesk.core;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WidgetToNativeBridgeMembersInjector implements MembersInjector<WidgetToNativeBridge> {
  public final Provider<Gson> gsonProvider;

  public WidgetToNativeBridgeMembersInjector(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<WidgetToNativeBridge> create(Provider<Gson> gsonProvider) {
    return new WidgetToNativeBridgeMembersInjector(gsonProvider);
  }

  @Override
  public void injectMembers(WidgetToNativeBridge instance) {
    injectGson(instance, gsonProvider.get());
  }

  public static void injectGson(WidgetToNativeBridge instance, Gson gson) {
    // Overwrites any Gson already present, and null is stored without a check.
    instance.gson = gson;
  }
}
