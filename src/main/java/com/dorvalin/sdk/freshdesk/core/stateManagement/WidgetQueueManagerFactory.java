/*
 * Creates WidgetQueueManager objects from an SDKScope and an SDKStateMachine, each resolved from
 * its provider when get is called and passed to the constructor by newInstance.
 */
package com.dorvalin.sdk.freshdesk.core.stateManagement;

import com.dorvalin.sdk.freshdesk.core.SDKScope;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WidgetQueueManagerFactory implements Factory<WidgetQueueManager> {
  public final Provider<SDKScope> sdkScopeProvider;

  public final Provider<SDKStateMachine> sdkStateMachineProvider;

  public WidgetQueueManagerFactory(Provider<SDKScope> sdkScopeProvider,
      Provider<SDKStateMachine> sdkStateMachineProvider) {
    this.sdkScopeProvider = sdkScopeProvider;
    this.sdkStateMachineProvider = sdkStateMachineProvider;
  }

  @Override
  public WidgetQueueManager get() {
    // In the component the state machine provider is cached, so every queue manager built here
    // gets the same state machine that SDKCore and the web view activity receive.
    return newInstance(sdkScopeProvider.get(), sdkStateMachineProvider.get());
  }

  public static WidgetQueueManagerFactory create(Provider<SDKScope> sdkScopeProvider,
      Provider<SDKStateMachine> sdkStateMachineProvider) {
    return new WidgetQueueManagerFactory(sdkScopeProvider, sdkStateMachineProvider);
  }

  public static WidgetQueueManager newInstance(SDKScope sdkScope,
      SDKStateMachine sdkStateMachine) {
    return new WidgetQueueManager(sdkScope, sdkStateMachine);
  }
}
