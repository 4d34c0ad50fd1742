/*
 * Fills the fields of an SDKWebViewActivity once the activity exists: injectMembers reads each of
 * nine providers and writes the value into the matching field. The view model factory and the
 * dispatching Android injector are set first, through BaseActivityMembersInjector and
 * DaggerBaseActivityMembersInjector. The activity's own seven fields are set after that, through
 * the static inject methods below. Those methods are plain field writes, so any one of them can be
 * called alone with a value already in hand.
 */
package com.dorvalin.sdk.freshdesk.ui;

import androidx.lifecycle.ViewModelProvider;

import com.dorvalin.sdk.freshdesk.core.RemoteConfigManager;
import com.dorvalin.sdk.freshdesk.core.SDKScope;
import com.dorvalin.sdk.freshdesk.core.WidgetEventPublisher;
import com.dorvalin.sdk.freshdesk.core.WidgetJS;
import com.dorvalin.sdk.freshdesk.core.stateManagement.SDKStateMachine;
import com.dorvalin.sdk.freshdesk.di.DaggerBaseActivityMembersInjector;
import com.dorvalin.sdk.freshdesk.storage.Preferences;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class SDKWebViewActivityMembersInjector implements MembersInjector<SDKWebViewActivity> {
  public final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  /**
   * Supplies the DispatchingAndroidInjector that routes injection requests to the injector
   * factories registered for each class. It is written through DaggerBaseActivityMembersInjector,
   * not through a method of this class.
   */
  public final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  public final Provider<WidgetJS> widgetJSProvider;

  public final Provider<SDKWebView> sdkWebViewProvider;

  public final Provider<Preferences> preferencesProvider;

  public final Provider<WidgetEventPublisher> widgetEventPublisherProvider;

  public final Provider<SDKStateMachine> sdkStateMachineProvider;

  public final Provider<SDKScope> sdkScopeProvider;

  public final Provider<RemoteConfigManager> remoteConfigManagerProvider;

  /**
   * Each provider is kept as given and none is read until injectMembers runs, so building this
   * injector creates no dependency.
   */
  public SDKWebViewActivityMembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<WidgetJS> widgetJSProvider, Provider<SDKWebView> sdkWebViewProvider,
      Provider<Preferences> preferencesProvider,
      Provider<WidgetEventPublisher> widgetEventPublisherProvider,
      Provider<SDKStateMachine> sdkStateMachineProvider, Provider<SDKScope> sdkScopeProvider,
      Provider<RemoteConfigManager> remoteConfigManagerProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.androidInjectorProvider = androidInjectorProvider;
    this.widgetJSProvider = widgetJSProvider;
    this.sdkWebViewProvider = sdkWebViewProvider;
    this.preferencesProvider = preferencesProvider;
    this.widgetEventPublisherProvider = widgetEventPublisherProvider;
    this.sdkStateMachineProvider = sdkStateMachineProvider;
    this.sdkScopeProvider = sdkScopeProvider;
    this.remoteConfigManagerProvider = remoteConfigManagerProvider;
  }

  /**
   * Static route to the constructor, returned as the MembersInjector interface. It takes the
   * arguments in the same order as the constructor.
   */
  public static MembersInjector<SDKWebViewActivity> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<WidgetJS> widgetJSProvider, Provider<SDKWebView> sdkWebViewProvider,
      Provider<Preferences> preferencesProvider,
      Provider<WidgetEventPublisher> widgetEventPublisherProvider,
      Provider<SDKStateMachine> sdkStateMachineProvider, Provider<SDKScope> sdkScopeProvider,
      Provider<RemoteConfigManager> remoteConfigManagerProvider) {
    return new SDKWebViewActivityMembersInjector(viewModelFactoryProvider, androidInjectorProvider, widgetJSProvider, sdkWebViewProvider, preferencesProvider, widgetEventPublisherProvider, sdkStateMachineProvider, sdkScopeProvider, remoteConfigManagerProvider);
  }

  @Override
  public void injectMembers(SDKWebViewActivity instance) {
    // The view model factory goes in first, through BaseActivityMembersInjector's static method.
    // That method accepts this instance because SDKWebViewActivity is a BaseActivity.
    BaseActivityMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    DaggerBaseActivityMembersInjector.injectDispatchingAndroidInjector(instance, androidInjectorProvider.get());
    // The order of the writes below matters only if a provider throws. Fields written before the
    // failing get() stay set, and later ones are left untouched.
    injectWidgetJS(instance, widgetJSProvider.get());
    // The web view provider is asked again on each injection, so whether a recreated activity gets
    // the same view or a new one depends on that provider.
    injectSdkWebView(instance, sdkWebViewProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectWidgetEventPublisher(instance, widgetEventPublisherProvider.get());
    injectSdkStateMachine(instance, sdkStateMachineProvider.get());
    injectSdkScope(instance, sdkScopeProvider.get());
    injectRemoteConfigManager(instance, remoteConfigManagerProvider.get());
  }

  public static void injectWidgetJS(SDKWebViewActivity instance, WidgetJS widgetJS) {
    // Each setter writes straight to the field with no check, so passing null leaves that field
    // null.
    instance.widgetJS = widgetJS;
  }

  public static void injectSdkWebView(SDKWebViewActivity instance, SDKWebView sdkWebView) {
    instance.sdkWebView = sdkWebView;
  }

  public static void injectPreferences(SDKWebViewActivity instance, Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectWidgetEventPublisher(SDKWebViewActivity instance,
      WidgetEventPublisher widgetEventPublisher) {
    instance.widgetEventPublisher = widgetEventPublisher;
  }

  public static void injectSdkStateMachine(SDKWebViewActivity instance,
      SDKStateMachine sdkStateMachine) {
    instance.sdkStateMachine = sdkStateMachine;
  }

  public static void injectSdkScope(SDKWebViewActivity instance, SDKScope sdkScope) {
    instance.sdkScope = sdkScope;
  }

  public static void injectRemoteConfigManager(SDKWebViewActivity instance,
      RemoteConfigManager remoteConfigManager) {
    instance.remoteConfigManager = remoteConfigManager;
  }
}
