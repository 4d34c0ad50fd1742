/*
 * Builds SDKCore objects by calling the no-argument constructor and then filling eighteen fields
 * through the static inject methods of SDKCoreMembersInjector. Each dependency has its own
 * provider field, and get() reads them one by one in a fixed order, assigning each result before
 * the next provider is asked. All wiring is field assignment after construction, so SDKCore's
 * constructor runs before any injected value is assigned. Any logic that needs these values must
 * therefore run later. The static create and newSDKCore methods let the object be built with or
 * without a factory instance.
 */
package com.dorvalin.sdk.freshdesk.core;

import android.content.Context;

import com.dorvalin.logging.sampling.Logger;
import com.dorvalin.sdk.freshdesk.backend.network.BackendConfigProvider;
import com.dorvalin.sdk.freshdesk.backend.repository.FreshdeskRepository;
import com.dorvalin.sdk.freshdesk.core.auth.JWTHelper;
import com.dorvalin.sdk.freshdesk.core.stateManagement.SDKStateMachine;
import com.dorvalin.sdk.freshdesk.core.stateManagement.WidgetQueueManager;
import com.dorvalin.sdk.freshdesk.data.WidgetConfigProvider;
import com.dorvalin.sdk.freshdesk.logging.ConsoleLogTree;
import com.dorvalin.sdk.freshdesk.logging.ProductionLogTree;
import com.dorvalin.sdk.freshdesk.notification.NotificationManager;
import com.dorvalin.sdk.freshdesk.storage.Preferences;
import com.dorvalin.sdk.freshdesk.ui.SDKWebView;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SDKCoreFactory implements Factory<SDKCore> {
  /**
   * Declared as Provider<Scope>, while the injector stores the result in the SDKCore field
   * sdkScope.
   */
  public final Provider<Scope> scopeProvider;

  public final Provider<WidgetJS> widgetJSProvider;

  public final Provider<WidgetToNativeBridge> widgetToNativeBridgeProvider;

  public final Provider<FreshdeskEventBroadcaster> freshdeskEventBroadcasterProvider;

  public final Provider<Preferences> preferencesProvider;

  public final Provider<FreshdeskRepository> freshdeskRepositoryProvider;

  public final Provider<NotificationManager> notificationManagerProvider;

  /**
   * The Context given to SDKCore is stored by the injector in the field sdkContext.
   */
  public final Provider<Context> contextProvider;

  /**
   * Both the production and the console log tree are injected, and get() never chooses between
   * them, so any choice happens inside SDKCore.
   */
  public final Provider<ProductionLogTree> productionLogTreeProvider;

  public final Provider<ConsoleLogTree> consoleLogTreeProvider;

  /**
   * This Logger type comes from com.dorvalin.logging.sampling, not from the SDK's own logging
   * package.
   */
  public final Provider<Logger> loggerProvider;

  public final Provider<RemoteConfigManager> remoteConfigManagerProvider;

  public final Provider<SDKStateMachine> sdkStateMachineProvider;

  public final Provider<WidgetConfigProvider> widgetConfigProviderProvider;

  public final Provider<WidgetQueueManager> widgetQueueManagerProvider;

  public final Provider<JWTHelper> jwtHelperProvider;

  public final Provider<SDKWebView> sdkWebViewProvider;

  public final Provider<BackendConfigProvider> backendConfigProviderProvider;

  /**
   * Each parameter is stored unchanged and no null checks run here, so a null provider only fails
   * later, when get() calls it.
   */
  public SDKCoreFactory(Provider<Scope> scopeProvider,
      Provider<WidgetJS> widgetJSProvider,
      Provider<WidgetToNativeBridge> widgetToNativeBridgeProvider,
      Provider<FreshdeskEventBroadcaster> freshdeskEventBroadcasterProvider,
      Provider<Preferences> preferencesProvider,
      Provider<FreshdeskRepository> freshdeskRepositoryProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<Context> contextProvider, Provider<ProductionLogTree> productionLogTreeProvider,
      Provider<ConsoleLogTree> consoleLogTreeProvider, Provider<Logger> loggerProvider,
      Provider<RemoteConfigManager> remoteConfigManagerProvider,
      Provider<SDKStateMachine> sdkStateMachineProvider,
      Provider<WidgetConfigProvider> widgetConfigProviderProvider,
      Provider<WidgetQueueManager> widgetQueueManagerProvider,
      Provider<JWTHelper> jwtHelperProvider, Provider<SDKWebView> sdkWebViewProvider,
      Provider<BackendConfigProvider> backendConfigProviderProvider) {
    this.scopeProvider = scopeProvider;
    this.widgetJSProvider = widgetJSProvider;
    this.widgetToNativeBridgeProvider = widgetToNativeBridgeProvider;
    this.freshdeskEventBroadcasterProvider = freshdeskEventBroadcasterProvider;
    this.preferencesProvider = preferencesProvider;
    this.freshdeskRepositoryProvider = freshdeskRepositoryProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.contextProvider = contextProvider;
    this.productionLogTreeProvider = productionLogTreeProvider;
    this.consoleLogTreeProvider = consoleLogTreeProvider;
    this.loggerProvider = loggerProvider;
    this.remoteConfigManagerProvider = remoteConfigManagerProvider;
    this.sdkStateMachineProvider = sdkStateMachineProvider;
    this.widgetConfigProviderProvider = widgetConfigProviderProvider;
    this.widgetQueueManagerProvider = widgetQueueManagerProvider;
    this.jwtHelperProvider = jwtHelperProvider;
    this.sdkWebViewProvider = sdkWebViewProvider;
    this.backendConfigProviderProvider = backendConfigProviderProvider;
  }

  @Override
  public SDKCore get() {
    // newSDKCore runs first so the object exists before any provider is asked. If a later provider
    // throws, this partly filled instance is dropped and never returned.
    SDKCore instance = newSDKCore();
    // The eighteen assignments below follow the same order as
    // SDKCoreMembersInjector.injectMembers, so both paths read providers in one sequence. When a
    // field is added it must be wired in both places, or one path leaves it unset.
    SDKCoreMembersInjector.injectScope(instance, scopeProvider.get());
    SDKCoreMembersInjector.injectWidgetJS(instance, widgetJSProvider.get());
    SDKCoreMembersInjector.injectWidgetToNativeBridge(instance, widgetToNativeBridgeProvider.get());
    SDKCoreMembersInjector.injectFreshdeskEventBroadcaster(instance, freshdeskEventBroadcasterProvider.get());
    SDKCoreMembersInjector.injectPreferences(instance, preferencesProvider.get());
    SDKCoreMembersInjector.injectFreshdeskRepository(instance, freshdeskRepositoryProvider.get());
    SDKCoreMembersInjector.injectNotificationManager(instance, notificationManagerProvider.get());
    SDKCoreMembersInjector.injectContext(instance, contextProvider.get());
    SDKCoreMembersInjector.injectProductionLogTree(instance, productionLogTreeProvider.get());
    SDKCoreMembersInjector.injectConsoleLogTree(instance, consoleLogTreeProvider.get());
    SDKCoreMembersInjector.injectLogger(instance, loggerProvider.get());
    SDKCoreMembersInjector.injectRemoteConfigManager(instance, remoteConfigManagerProvider.get());
    SDKCoreMembersInjector.injectSDKStateMachine(instance, sdkStateMachineProvider.get());
    SDKCoreMembersInjector.injectWidgetConfigProvider(instance, widgetConfigProviderProvider.get());
    SDKCoreMembersInjector.injectWidgetQueueManager(instance, widgetQueueManagerProvider.get());
    SDKCoreMembersInjector.injectJWTHelper(instance, jwtHelperProvider.get());
    SDKCoreMembersInjector.injectSDKWebView(instance, sdkWebViewProvider.get());
    // After this line every injected field holds whatever its provider returned, which may itself
    // be null because no check is made.
    SDKCoreMembersInjector.injectBackendConfigProvider(instance, backendConfigProviderProvider.get());
    return instance;
  }

  /**
   * Only forwards its eighteen providers to the constructor in the same positions. Each has a
   * distinct type parameter, so a swapped pair fails to compile.
   */
  public static SDKCoreFactory create(Provider<Scope> scopeProvider,
      Provider<WidgetJS> widgetJSProvider,
      Provider<WidgetToNativeBridge> widgetToNativeBridgeProvider,
      Provider<FreshdeskEventBroadcaster> freshdeskEventBroadcasterProvider,
      Provider<Preferences> preferencesProvider,
      Provider<FreshdeskRepository> freshdeskRepositoryProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<Context> contextProvider, Provider<ProductionLogTree> productionLogTreeProvider,
      Provider<ConsoleLogTree> consoleLogTreeProvider, Provider<Logger> loggerProvider,
      Provider<RemoteConfigManager> remoteConfigManagerProvider,
      Provider<SDKStateMachine> sdkStateMachineProvider,
      Provider<WidgetConfigProvider> widgetConfigProviderProvider,
      Provider<WidgetQueueManager> widgetQueueManagerProvider,
      Provider<JWTHelper> jwtHelperProvider, Provider<SDKWebView> sdkWebViewProvider,
      Provider<BackendConfigProvider> backendConfigProviderProvider) {
    return new SDKCoreFactory(scopeProvider, widgetJSProvider, widgetToNativeBridgeProvider, freshdeskEventBroadcasterProvider, preferencesProvider, freshdeskRepositoryProvider, notificationManagerProvider, contextProvider, productionLogTreeProvider, consoleLogTreeProvider, loggerProvider, remoteConfigManagerProvider, sdkStateMachineProvider, widgetConfigProviderProvider, widgetQueueManagerProvider, jwtHelperProvider, sdkWebViewProvider, backendConfigProviderProvider);
  }

  /**
   * Exposed separately so an SDKCore can be built bare, with no field injected, by callers that
   * inject members themselves.
   */
  public static SDKCore newSDKCore() {
    return new SDKCore();
  }
}
