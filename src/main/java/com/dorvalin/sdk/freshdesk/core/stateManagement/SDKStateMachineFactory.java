/*
 * Supplies SDKStateMachine objects to the dependency graph by pulling a RemoteConfigManager, a
 * WidgetEventPublisher and an SDKScope from their providers on each get and handing them to the
 * constructor through newInstance. The static create and newInstance let a component either keep a
 * reusable factory or build an instance directly from values it already holds.
 */
package com.dorvalin.sdk.freshdesk.core.stateManagement;

import com.dorvalin.sdk.freshdesk.core.RemoteConfigManager;
import com.dorvalin.sdk.freshdesk.core.SDKScope;
import com.dorvalin.sdk.freshdesk.core.WidgetEventPublisher;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SDKStateMachineFactory implements Factory<SDKStateMachine> {
  public final Provider<RemoteConfigManager> remoteConfigManagerProvider;

  public final Provider<WidgetEventPublisher> widgetEventPublisherProvider;

  public final Provider<SDKScope> sdkScopeProvider;

  public SDKStateMachineFactory(Provider<RemoteConfigManager> remoteConfigManagerProvider,
      Provider<WidgetEventPublisher> widgetEventPublisherProvider,
      Provider<SDKScope> sdkScopeProvider) {
    this.remoteConfigManagerProvider = remoteConfigManagerProvider;
    this.widgetEventPublisherProvider = widgetEventPublisherProvider;
    this.sdkScopeProvider = sdkScopeProvider;
  }

  @Override
  public SDKStateMachine get() {
    // Providers are resolved in parameter order on every call; any caching comes from the wrapper,
    // such as the DoubleCheck the component puts around this factory.
    return newInstance(remoteConfigManagerProvider.get(), widgetEventPublisherProvider.get(), sdkScopeProvider.get());
  }

  public static SDKStateMachineFactory create(
      Provider<RemoteConfigManager> remoteConfigManagerProvider,
      Provider<WidgetEventPublisher> widgetEventPublisherProvider,
      Provider<SDKScope> sdkScopeProvider) {
    return new SDKStateMachineFactory(remoteConfigManagerProvider, widgetEventPublisherProvider, sdkScopeProvider);
  }

  public static SDKStateMachine newInstance(RemoteConfigManager remoteConfigManager,
      WidgetEventPublisher widgetEventPublisher, SDKScope sdkScope) {
    return new SDKStateMachine(remoteConfigManager, widgetEventPublisher, sdkScope);
  }
}
