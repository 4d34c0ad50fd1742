/*
 * Fills the injectable fields of an SDKCore that has already been constructed. injectMembers pulls
 * one value from each of its eighteen providers and hands it to a matching static inject method,
 * each of which does a single direct field assignment. SDKCoreFactory also calls those static
 * methods after it constructs an SDKCore, so the same assignments serve both creating an object
 * and injecting into an existing one. The assignments write SDKCore's fields directly, so those
 * fields must stay visible to this package, and making one private breaks compilation here.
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

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds no state besides its providers, so one injector can serve many SDKCore objects, though
 * each call asks every provider again.
 */
public final class SDKCoreMembersInjector implements MembersInjector<SDKCore> {
  /**
   * Its Scope result lands in the SDKCore field sdkScope, not in a field named scope.
   */
  public final Provider<Scope> scopeProvider;

  public final Provider<WidgetJS> widgetJSProvider;

  public final Provider<WidgetToNativeBridge> widgetToNativeBridgeProvider;

  public final Provider<FreshdeskEventBroadcaster> freshdeskEventBroadcasterProvider;

  public final Provider<Preferences> preferencesProvider;

  public final Provider<FreshdeskRepository> freshdeskRepositoryProvider;

  public final Provider<NotificationManager> notificationManagerProvider;

  /**
   * Its value is stored as sdkContext, the name SDKCore uses for this Context.
   */
  public final Provider<Context> contextProvider;

  public final Provider<ProductionLogTree> productionLogTreeProvider;

  public final Provider<ConsoleLogTree> consoleLogTreeProvider;

  public final Provider<Logger> loggerProvider;

  /**
   * Supplies the RemoteConfigManager, which its own factory builds from an SDKScope and a
   * repository.
   */
  public final Provider<RemoteConfigManager> remoteConfigManagerProvider;

  public final Provider<SDKStateMachine> sdkStateMachineProvider;

  public final Provider<WidgetConfigProvider> widgetConfigProviderProvider;

  public final Provider<WidgetQueueManager> widgetQueueManagerProvider;

  public final Provider<JWTHelper> jwtHelperProvider;

  public final Provider<SDKWebView> sdkWebViewProvider;

  public final Provider<BackendConfigProvider> backendConfigProviderProvider;

  /**
   * Stores each provider as given, without null checks, so a missing provider only surfaces when
   * injectMembers calls get() on it.
   */
  public SDKCoreMembersInjector(Provider<Scope> scopeProvider,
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

  /**
   * Returns the MembersInjector interface type, not the concrete class, so callers depend only on
   * injectMembers.
   */
  public static MembersInjector<SDKCore> create(Provider<Scope> scopeProvider,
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
    return new SDKCoreMembersInjector(scopeProvider, widgetJSProvider, widgetToNativeBridgeProvider, freshdeskEventBroadcasterProvider, preferencesProvider, freshdeskRepositoryProvider, notificationManagerProvider, contextProvider, productionLogTreeProvider, consoleLogTreeProvider, loggerProvider, remoteConfigManagerProvider, sdkStateMachineProvider, widgetConfigProviderProvider, widgetQueueManagerProvider, jwtHelperProvider, sdkWebViewProvider, backendConfigProviderProvider);
  }

  @Override
  public void injectMembers(SDKCore instance) {
    // Each provider is asked exactly once per call, in the order listed, and each value is
    // assigned before the next provider runs. Injecting the same SDKCore again overwrites every
    // field with fresh provider results, replacing the objects set earlier.
    injectScope(instance, scopeProvider.get());
    injectWidgetJS(instance, widgetJSProvider.get());
    injectWidgetToNativeBridge(instance, widgetToNativeBridgeProvider.get());
    injectFreshdeskEventBroadcaster(instance, freshdeskEventBroadcasterProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectFreshdeskRepository(instance, freshdeskRepositoryProvider.get());
    injectNotificationManager(instance, notificationManagerProvider.get());
    injectContext(instance, contextProvider.get());
    // Both log trees are set unconditionally, so no choice between production and console logging
    // is made at injection time.
    injectProductionLogTree(instance, productionLogTreeProvider.get());
    injectConsoleLogTree(instance, consoleLogTreeProvider.get());
    injectLogger(instance, loggerProvider.get());
    injectRemoteConfigManager(instance, remoteConfigManagerProvider.get());
    injectSDKStateMachine(instance, sdkStateMachineProvider.get());
    injectWidgetConfigProvider(instance, widgetConfigProviderProvider.get());
    injectWidgetQueueManager(instance, widgetQueueManagerProvider.get());
    injectJWTHelper(instance, jwtHelperProvider.get());
    injectSDKWebView(instance, sdkWebViewProvider.get());
    // Returns without checking that any injected value is non-null.
    injectBackendConfigProvider(instance, backendConfigProviderProvider.get());
  }

  /**
   * Public and static so SDKCoreFactory can call it on a new instance without creating an
   * injector. The Scope argument is stored unchanged in sdkScope, and null is not rejected.
   */
  public static void injectScope(SDKCore instance, Scope scope) {
    instance.sdkScope = scope;
  }

  /**
   * The field is spelled widgetJs while the type is WidgetJS, so a search by field name needs that
   * spelling.
   */
  public static void injectWidgetJS(SDKCore instance, WidgetJS widgetJS) {
    instance.widgetJs = widgetJS;
  }

  public static void injectWidgetToNativeBridge(SDKCore instance,
      WidgetToNativeBridge widgetToNativeBridge) {
    instance.widgetToNativeBridge = widgetToNativeBridge;
  }

  public static void injectFreshdeskEventBroadcaster(SDKCore instance,
      FreshdeskEventBroadcaster freshdeskEventBroadcaster) {
    instance.freshdeskEventBroadcaster = freshdeskEventBroadcaster;
  }

  /**
   * Each call replaces the preferences object that SDKCore holds, so calling it later swaps the
   * store for every later read through that field.
   */
  public static void injectPreferences(SDKCore instance, Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectFreshdeskRepository(SDKCore instance,
      FreshdeskRepository freshdeskRepository) {
    // The declared type is the FreshdeskRepository interface, so any implementation the caller
    // supplies is accepted.
    instance.freshdeskRepository = freshdeskRepository;
  }

  public static void injectNotificationManager(SDKCore instance,
      NotificationManager notificationManager) {
    instance.notificationManager = notificationManager;
  }

  public static void injectContext(SDKCore instance, Context sdkContext) {
    // The Context is kept as sdkContext, and nothing here checks for null.
    instance.sdkContext = sdkContext;
  }

  public static void injectProductionLogTree(SDKCore instance,
      ProductionLogTree productionLogTree) {
    instance.productionLogTree = productionLogTree;
  }

  public static void injectConsoleLogTree(SDKCore instance, ConsoleLogTree consoleLogTree) {
    instance.consoleLogTree = consoleLogTree;
  }

  /**
   * The Logger from com.dorvalin.logging.sampling is stored as sdkLogger.
   */
  public static void injectLogger(SDKCore instance, Logger sdkLogger) {
    instance.sdkLogger = sdkLogger;
  }

  public static void injectRemoteConfigManager(SDKCore instance,
      RemoteConfigManager remoteConfigManager) {
    instance.remoteConfigManager = remoteConfigManager;
  }

  public static void injectSDKStateMachine(SDKCore instance, SDKStateMachine sdkStateMachine) {
    // Assigns the state machine directly; any state machine this SDKCore held before is dropped,
    // not stopped or cleared.
    instance.sdkStateMachine = sdkStateMachine;
  }

  public static void injectWidgetConfigProvider(SDKCore instance,
      WidgetConfigProvider widgetConfigProvider) {
    // This WidgetConfigProvider type is the same one WidgetToNativeBridge receives through its
    // constructor.
    instance.widgetConfigProvider = widgetConfigProvider;
  }

  public static void injectWidgetQueueManager(SDKCore instance,
      WidgetQueueManager widgetQueueManager) {
    instance.widgetQueueManager = widgetQueueManager;
  }

  public static void injectJWTHelper(SDKCore instance, JWTHelper jwtHelper) {
    instance.jwtHelper = jwtHelper;
  }

  public static void injectSDKWebView(SDKCore instance, SDKWebView sdkWebView) {
    // The web view object is stored as given; this assignment does not create, attach or load
    // anything.
    instance.sdkWebView = sdkWebView;
  }

  public static void injectBackendConfigProvider(SDKCore instance,
      BackendConfigProvider backendConfigProvider) {
    // Last field in both injection paths, so it is assigned after every other dependency is in
    // place.
    instance.backendConfigProvider = backendConfigProvider;
  }
}
