/*
 * Wires the SDK's object graph by hand: a builder collects four required inputs, SDKComponentImpl
 * turns them into a chain of providers in initialize, and inject fills an SDKCore from those
 * providers. Providers wrapped in DoubleCheck create their object once per component and then
 * return it, while unwrapped ones and the helper methods build a new object on every request.
 * getWidgetComponentBuilder yields a WidgetComponentImpl that reuses the parent's providers and
 * gives activities a view model factory and a DispatchingAndroidInjector, through which
 * SDKWebViewActivitySubcomponentImpl injects SDKWebViewActivity with the shared cached objects.
 */
package com.dorvalin.sdk.freshdesk.di;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import com.dorvalin.logging.sampling.Logger;
import com.dorvalin.sdk.freshdesk.backend.api.FreshdeskBackendApi;
import com.dorvalin.sdk.freshdesk.backend.di.FreshdeskBackendApiFactory;
import com.dorvalin.sdk.freshdesk.backend.di.RetrofitFactory;
import com.dorvalin.sdk.freshdesk.backend.model.RemoteConfig;
import com.dorvalin.sdk.freshdesk.backend.network.BackendConfigProvider;
import com.dorvalin.sdk.freshdesk.backend.repository.FreshdeskRepositoryImpl;
import com.dorvalin.sdk.freshdesk.backend.repository.FreshdeskRepositoryImplFactory;
import com.dorvalin.sdk.freshdesk.core.FreshdeskEventBroadcaster;
import com.dorvalin.sdk.freshdesk.core.FreshdeskEventBroadcasterFactory;
import com.dorvalin.sdk.freshdesk.core.RemoteConfigManager;
import com.dorvalin.sdk.freshdesk.core.RemoteConfigManagerFactory;
import com.dorvalin.sdk.freshdesk.core.SDKCore;
import com.dorvalin.sdk.freshdesk.core.SDKCoreMembersInjector;
import com.dorvalin.sdk.freshdesk.core.SDKScope;
import com.dorvalin.sdk.freshdesk.core.SDKScopeFactory;
import com.dorvalin.sdk.freshdesk.core.SDKWebActivityViewModel;
import com.dorvalin.sdk.freshdesk.core.SDKWebActivityViewModelFactory;
import com.dorvalin.sdk.freshdesk.core.WidgetEventPublisher;
import com.dorvalin.sdk.freshdesk.core.WidgetEventPublisherFactory;
import com.dorvalin.sdk.freshdesk.core.WidgetJS;
import com.dorvalin.sdk.freshdesk.core.WidgetJSFactory;
import com.dorvalin.sdk.freshdesk.core.WidgetToNativeBridge;
import com.dorvalin.sdk.freshdesk.core.WidgetToNativeBridgeFactory;
import com.dorvalin.sdk.freshdesk.core.auth.JWTHelper;
import com.dorvalin.sdk.freshdesk.core.auth.JWTHelperFactory;
import com.dorvalin.sdk.freshdesk.core.stateManagement.SDKStateMachine;
import com.dorvalin.sdk.freshdesk.core.stateManagement.SDKStateMachineFactory;
import com.dorvalin.sdk.freshdesk.core.stateManagement.WidgetQueueManager;
import com.dorvalin.sdk.freshdesk.core.stateManagement.WidgetQueueManagerFactory;
import com.dorvalin.sdk.freshdesk.data.SDKConfig;
import com.dorvalin.sdk.freshdesk.data.WidgetConfigProvider;
import com.dorvalin.sdk.freshdesk.data.WidgetConfigProvider_Factory;
import com.dorvalin.sdk.freshdesk.di.SDKWebViewActivityModule.SDKWebViewActivitySubcomponent;
import com.dorvalin.sdk.freshdesk.logging.ConsoleLogTree;
import com.dorvalin.sdk.freshdesk.logging.ConsoleLogTreeFactory;
import com.dorvalin.sdk.freshdesk.logging.ProductionLogTree;
import com.dorvalin.sdk.freshdesk.notification.NotificationManager;
import com.dorvalin.sdk.freshdesk.notification.NotificationManagerFactory;
import com.dorvalin.sdk.freshdesk.storage.DefaultSharedPreferences;
import com.dorvalin.sdk.freshdesk.storage.DefaultSharedPreferencesFactory;
import com.dorvalin.sdk.freshdesk.ui.BaseActivityMembersInjector;
import com.dorvalin.sdk.freshdesk.ui.SDKWebView;
import com.dorvalin.sdk.freshdesk.ui.SDKWebViewActivity;
import com.dorvalin.sdk.freshdesk.ui.SDKWebViewActivityMembersInjector;
import com.dorvalin.sdk.freshdesk.ui.SDKWebViewFactory;
import com.dorvalin.sdk.freshdesk.utils.ScriptLoader;
import com.dorvalin.sdk.freshdesk.utils.ScriptLoaderFactory;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Collections;
import java.util.Map;

import kotlin.jvm.functions.Function0;

import retrofit2.Retrofit;

public final class DaggerSDKComponent {
  /**
   * Callers must set all four inputs on the returned builder before calling build.
   */
  public static SDKComponent.Builder builder() {
    return new SDKComponentBuilder();
  }

  /**
   * Setters reject null at once via checkNotNull and return the builder so calls can be chained;
   * build then refuses to proceed while any input is still unset.
   */
  public static final class SDKComponentBuilder implements SDKComponent.Builder {
    public Context context;

    public SDKConfig sdkConfig;

    public SDKCore sdkCore;

    public Function0<RemoteConfig> remoteConfigFunction;

    @Override
    public SDKComponentBuilder setContext(Context context) {
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public SDKComponentBuilder setSdkConfig(SDKConfig sdkConfig) {
      this.sdkConfig = Preconditions.checkNotNull(sdkConfig);
      return this;
    }

    @Override
    public SDKComponentBuilder setSdkCore(SDKCore sdkCore) {
      this.sdkCore = Preconditions.checkNotNull(sdkCore);
      return this;
    }

    @Override
    public SDKComponentBuilder setRemoteConfigProvider(
        Function0<RemoteConfig> remoteConfigFunction) {
      this.remoteConfigFunction = Preconditions.checkNotNull(remoteConfigFunction);
      return this;
    }

    @Override
    public SDKComponent build() {
      // Each check throws if its setter was never called, so build cannot return a component with
      // a missing input.
      Preconditions.checkBuilderRequirement(context, Context.class);
      Preconditions.checkBuilderRequirement(sdkConfig, SDKConfig.class);
      Preconditions.checkBuilderRequirement(sdkCore, SDKCore.class);
      Preconditions.checkBuilderRequirement(remoteConfigFunction, Function0.class);
      return new SDKComponentImpl(context, sdkConfig, sdkCore, remoteConfigFunction);
    }
  }

  /**
   * Holds the root graph; its provider fields are filled by initialize in the constructor and read
   * later by inject and by the widget component and activity subcomponent, which reach them
   * through sdkComponentImpl.
   */
  public static final class SDKComponentImpl implements SDKComponent {
    /**
     * Self reference handed to child builders so they can read this component's providers.
     */
    public final SDKComponentImpl sdkComponentImpl = this;

    /**
     * Raw inputs kept for the helper methods that call constructors directly instead of going
     * through providers.
     */
    public final Context context;

    public final SDKConfig sdkConfig;

    public final Function0<RemoteConfig> remoteConfigFunction;

    public Provider<Context> contextProvider;

    public Provider<SDKConfig> sdkConfigProvider;

    public Provider<Function0<RemoteConfig>> remoteConfigFunctionProvider;

    public Provider<WidgetConfigProvider> widgetConfigProvider;

    public Provider<WidgetToNativeBridge> widgetToNativeBridgeProvider;

    public Provider<ScriptLoader> scriptLoaderProvider;

    public Provider<SDKWebView> sdkWebViewProvider;

    public Provider<BackendConfigProvider> backendConfigProvider;

    public Provider<Retrofit> retrofitProvider;

    public Provider<FreshdeskBackendApi> provideFreshdeskBackendApiProvider;

    public Provider<FreshdeskRepositoryImpl> provideFreshdeskRepositoryImplProvider;

    public Provider<RemoteConfigManager> remoteConfigManagerProvider;

    public Provider<WidgetEventPublisher> widgetEventPublisherProvider;

    public Provider<SDKStateMachine> sdkStateMachineProvider;

    public Provider<WidgetQueueManager> widgetQueueManagerProvider;

    public Provider<WidgetJS> widgetJSProvider;

    public Provider<SharedPreferences> sharedPreferencesProvider;

    public Provider<DefaultSharedPreferences> defaultSharedPreferencesProvider;

    public Provider<NotificationManager> notificationManagerProvider;

    public Provider<FreshdeskEventBroadcaster> freshdeskEventBroadcasterProvider;

    public Provider<Logger> loggerProvider;

    public Provider<ConsoleLogTree> consoleLogTreeProvider;

    public Provider<JWTHelper> jWTHelperProvider;

    /**
     * Stores the raw inputs before initialize so the direct construction helpers can use them
     * after setup.
     */
    public SDKComponentImpl(Context contextParam, SDKConfig sdkConfigParam, SDKCore sdkCoreParam,
        Function0<RemoteConfig> remoteConfigFunctionParam) {
      this.context = contextParam;
      this.sdkConfig = sdkConfigParam;
      this.remoteConfigFunction = remoteConfigFunctionParam;
      initialize(contextParam, sdkConfigParam, sdkCoreParam, remoteConfigFunctionParam);
    }

    public final void initialize(final Context contextParam, final SDKConfig sdkConfigParam,
        final SDKCore sdkCoreParam,
        final Function0<RemoteConfig> remoteConfigFunctionParam) {
      // InstanceFactory providers return the exact object passed in, turning the builder inputs
      // into providers that factories can depend on.
      this.contextProvider = InstanceFactory.create(contextParam);
      this.sdkConfigProvider = InstanceFactory.create(sdkConfigParam);
      this.remoteConfigFunctionProvider = InstanceFactory.create(remoteConfigFunctionParam);
      // Order matters throughout initialize: each factory captures the provider field's current
      // value, so a provider must be assigned before any later line passes it on, or the dependent
      // factory would hold null. This one is not cached, so each get builds a new
      // WidgetConfigProvider, though the cached bridge below asks for one only when it is first
      // built.
      this.widgetConfigProvider = WidgetConfigProvider_Factory.create(contextProvider, sdkConfigProvider, remoteConfigFunctionProvider, GsonFactory.create());
      // DoubleCheck makes the first get build the bridge and every later get return that same
      // object, thread safely; SDKWebView, WidgetEventPublisher, the event broadcaster and the
      // view model all draw on this one provider.
      this.widgetToNativeBridgeProvider = DoubleCheck.provider(WidgetToNativeBridgeFactory.create(SDKScopeFactory.create(), widgetConfigProvider, GsonFactory.create()));
      this.scriptLoaderProvider = DoubleCheck.provider(ScriptLoaderFactory.create(contextProvider));
      this.sdkWebViewProvider = DoubleCheck.provider(SDKWebViewFactory.create(contextProvider, sdkConfigProvider, widgetToNativeBridgeProvider, scriptLoaderProvider));
      this.backendConfigProvider = DoubleCheck.provider(BackendConfigProviderFactory.create(sdkConfigProvider));
      // Backend config is cached, but Retrofit, the API and the repository are not, so each get of
      // the repository provider builds a new Retrofit and API as well.
      this.retrofitProvider = RetrofitFactory.create(contextProvider, backendConfigProvider);
      this.provideFreshdeskBackendApiProvider = FreshdeskBackendApiFactory.create(retrofitProvider);
      this.provideFreshdeskRepositoryImplProvider = FreshdeskRepositoryImplFactory.create(backendConfigProvider, provideFreshdeskBackendApiProvider, contextProvider);
      // Raw casts bridge providers whose declared type differs from the requested binding type.
      this.remoteConfigManagerProvider = DoubleCheck.provider(RemoteConfigManagerFactory.create(SDKScopeFactory.create(), (javax.inject.Provider) provideFreshdeskRepositoryImplProvider));
      this.widgetEventPublisherProvider = DoubleCheck.provider(WidgetEventPublisherFactory.create(widgetToNativeBridgeProvider));
      // The SDKScope arguments here and on the following lines come from separate
      // SDKScopeFactory.create() calls rather than a shared provider field.
      this.sdkStateMachineProvider = DoubleCheck.provider(SDKStateMachineFactory.create(remoteConfigManagerProvider, widgetEventPublisherProvider, SDKScopeFactory.create()));
      this.widgetQueueManagerProvider = DoubleCheck.provider(WidgetQueueManagerFactory.create(SDKScopeFactory.create(), sdkStateMachineProvider));
      // WidgetJS depends on the cached web view and queue manager, so it must come after both and
      // receives the same objects as SDKCore and the activity.
      this.widgetJSProvider = DoubleCheck.provider(WidgetJSFactory.create((javax.inject.Provider) sdkWebViewProvider, widgetQueueManagerProvider));
      // SharedPreferences is cached, so DefaultSharedPreferences wraps one instance; the
      // notification manager and event broadcaster follow because each needs the provider assigned
      // on the line before.
      this.sharedPreferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(contextProvider));
      this.defaultSharedPreferencesProvider = DoubleCheck.provider(DefaultSharedPreferencesFactory.create(sharedPreferencesProvider, GsonFactory.create()));
      this.notificationManagerProvider = DoubleCheck.provider(NotificationManagerFactory.create(contextProvider, (javax.inject.Provider) defaultSharedPreferencesProvider, (javax.inject.Provider) SDKScopeFactory.create(), (javax.inject.Provider) provideFreshdeskRepositoryImplProvider));
      this.freshdeskEventBroadcasterProvider = DoubleCheck.provider(FreshdeskEventBroadcasterFactory.create(contextProvider, notificationManagerProvider, GsonFactory.create(), widgetToNativeBridgeProvider));
      // Logger is cached and feeds each ProductionLogTree built by createProductionLogTree.
      this.loggerProvider = DoubleCheck.provider(LoggerFactory.create(contextProvider, (javax.inject.Provider) provideFreshdeskRepositoryImplProvider));
      this.consoleLogTreeProvider = DoubleCheck.provider(ConsoleLogTreeFactory.create(sdkConfigProvider));
      // JWTHelper comes last and needs only the cached remote config manager, so it gets the same
      // manager as SDKCore.
      this.jWTHelperProvider = DoubleCheck.provider(JWTHelperFactory.create(remoteConfigManagerProvider));
    }

    /**
     * Builds a new API on each call from a new Retrofit; its only caller here is
     * provideFreshdeskRepositoryImpl.
     */
    public final FreshdeskBackendApi freshdeskBackendApi() {
      return FreshdeskBackendApiFactory.provideFreshdeskBackendApi(retrofit());
    }

    /**
     * Each call makes a new repository, Retrofit and API but reuses the cached backend config, so
     * SDKCore gets its own repository, separate from any the cached managers obtain through their
     * providers.
     */
    public final FreshdeskRepositoryImpl provideFreshdeskRepositoryImpl() {
      return new FreshdeskRepositoryImpl(backendConfigProvider.get(), freshdeskBackendApi(), context);
    }

    /**
     * New log tree per call, wrapping the one cached Logger.
     */
    public final ProductionLogTree createProductionLogTree() {
      return new ProductionLogTree(loggerProvider.get());
    }

    /**
     * Same construction as retrofitProvider, done directly from the stored context rather than
     * through the context provider.
     */
    public final Retrofit retrofit() {
      return RetrofitFactory.provideRetrofit(context, backendConfigProvider.get());
    }

    /**
     * Builds a fresh WidgetConfigProvider with the same arguments WidgetConfigProvider_Factory
     * would use, so SDKCore's instance is distinct from the one held by the cached bridge.
     */
    public final WidgetConfigProvider createWidgetConfigProvider() {
      return new WidgetConfigProvider(context, sdkConfig, remoteConfigFunction, GsonFactory.provideGson());
    }

    /**
     * Injects every SDKCore member in a fixed sequence; cached providers give SDKCore the same
     * objects the activity subcomponent receives, while scope, repository, log tree and config
     * provider are built anew per call, e.g. injecting two cores gives them one shared state
     * machine but two repositories.
     */
    public final SDKCore injectSDKCore(SDKCore instance) {
      // A new SDKScope per injection, not taken from SDKScopeFactory.
      SDKCoreMembersInjector.injectScope(instance, new SDKScope());
      SDKCoreMembersInjector.injectWidgetJS(instance, widgetJSProvider.get());
      SDKCoreMembersInjector.injectWidgetToNativeBridge(instance, widgetToNativeBridgeProvider.get());
      SDKCoreMembersInjector.injectFreshdeskEventBroadcaster(instance, freshdeskEventBroadcasterProvider.get());
      SDKCoreMembersInjector.injectPreferences(instance, defaultSharedPreferencesProvider.get());
      SDKCoreMembersInjector.injectFreshdeskRepository(instance, provideFreshdeskRepositoryImpl());
      SDKCoreMembersInjector.injectNotificationManager(instance, notificationManagerProvider.get());
      SDKCoreMembersInjector.injectContext(instance, context);
      SDKCoreMembersInjector.injectProductionLogTree(instance, createProductionLogTree());
      SDKCoreMembersInjector.injectConsoleLogTree(instance, consoleLogTreeProvider.get());
      SDKCoreMembersInjector.injectLogger(instance, loggerProvider.get());
      SDKCoreMembersInjector.injectRemoteConfigManager(instance, remoteConfigManagerProvider.get());
      SDKCoreMembersInjector.injectSDKStateMachine(instance, sdkStateMachineProvider.get());
      SDKCoreMembersInjector.injectWidgetConfigProvider(instance, createWidgetConfigProvider());
      SDKCoreMembersInjector.injectWidgetQueueManager(instance, widgetQueueManagerProvider.get());
      SDKCoreMembersInjector.injectJWTHelper(instance, jWTHelperProvider.get());
      SDKCoreMembersInjector.injectSDKWebView(instance, sdkWebViewProvider.get());
      SDKCoreMembersInjector.injectBackendConfigProvider(instance, backendConfigProvider.get());
      return instance;
    }

    @Override
    public WidgetComponent.Builder getWidgetComponentBuilder() {
      return new WidgetComponentBuilder(sdkComponentImpl);
    }

    @Override
    public void inject(SDKCore core) {
      injectSDKCore(core);
    }
  }

  /**
   * Carries only the parent reference; build takes no inputs, so a widget component depends solely
   * on the parent graph.
   */
  public static final class WidgetComponentBuilder implements WidgetComponent.Builder {
    public final SDKComponentImpl sdkComponentImpl;

    public WidgetComponentBuilder(SDKComponentImpl sdkComponentImpl) {
      this.sdkComponentImpl = sdkComponentImpl;
    }

    @Override
    public WidgetComponent build() {
      return new WidgetComponentImpl(sdkComponentImpl);
    }
  }

  /**
   * Child graph for activities: it owns the view model provider and the subcomponent factory
   * provider and reaches everything else through sdkComponentImpl.
   */
  public static final class WidgetComponentImpl implements WidgetComponent {
    public final SDKComponentImpl sdkComponentImpl;

    /**
     * Self reference captured by the anonymous provider in initialize so each subcomponent factory
     * is tied to this widget component.
     */
    public final WidgetComponentImpl widgetComponentImpl = this;

    public Provider<SDKWebActivityViewModel> sDKWebActivityViewModelProvider;

    public Provider<SDKWebViewActivitySubcomponent.SubcomponentFactory> sDKWebViewActivitySubcomponentFactoryProvider;

    public WidgetComponentImpl(SDKComponentImpl sdkComponentImpl) {
      this.sdkComponentImpl = sdkComponentImpl;

      initialize();

    }

    public final Map<Class<? extends ViewModel>, javax.inject.Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel() {
      // The map has exactly one entry, keyed by SDKWebActivityViewModel.class, and the raw cast
      // lets the typed provider stand in as a provider of ViewModel.
      return Collections.<Class<? extends ViewModel>, javax.inject.Provider<ViewModel>>singletonMap(SDKWebActivityViewModel.class, (javax.inject.Provider) sDKWebActivityViewModelProvider);
    }

    public final DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
      // DispatchingAndroidInjector looks up injector factories by class and by class name; only
      // the class map is filled here, with the single SDKWebViewActivity entry, and the name-keyed
      // map is empty.
      return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfFactoryOf(), Collections.EMPTY_MAP);
    }

    public final FreshworksViewModelFactory viewModelFactory() {
      // New factory per call over a freshly built map; the view model provider is not cached, so
      // each get builds a new SDKWebActivityViewModel around the shared bridge.
      return new FreshworksViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    public final void initialize() {
      // Runs from the constructor, so both providers exist before any activity injection reads
      // them through the map methods.
      this.sDKWebActivityViewModelProvider = SDKWebActivityViewModelFactory.create(sdkComponentImpl.widgetToNativeBridgeProvider);
      this.sDKWebViewActivitySubcomponentFactoryProvider = new Provider<SDKWebViewActivitySubcomponent.SubcomponentFactory>() {
        @Override
        public SDKWebViewActivitySubcomponent.SubcomponentFactory get() {
          // Builds a new subcomponent factory on each get, bound to the parent and this widget
          // component.
          return new SDKWebViewActivitySubcomponentFactory(sdkComponentImpl, widgetComponentImpl);
        }
      };
    }

    public final Map<Class<?>, javax.inject.Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfFactoryOf() {
      return Collections.<Class<?>, javax.inject.Provider<AndroidInjector.Factory<?>>>singletonMap(SDKWebViewActivity.class, (javax.inject.Provider) sDKWebViewActivitySubcomponentFactoryProvider);
    }

    @Override
    public void injectActivity(DaggerBaseActivity activity) {
      injectDaggerBaseActivity(activity);
    }

    /**
     * Sets the view model factory first and then the dispatching injector, each a new instance
     * built for this call.
     */
    public final DaggerBaseActivity injectDaggerBaseActivity(DaggerBaseActivity instance) {
      BaseActivityMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      DaggerBaseActivityMembersInjector.injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  /**
   * Per-activity graph: it holds no providers of its own and injects SDKWebViewActivity from the
   * widget component's builders and the parent's cached providers.
   */
  public static final class SDKWebViewActivitySubcomponentImpl implements SDKWebViewActivitySubcomponent {
    public final SDKWebViewActivitySubcomponentImpl sDKWebViewActivitySubcomponentImpl = this;

    public final SDKComponentImpl sdkComponentImpl;

    public final WidgetComponentImpl widgetComponentImpl;

    @Override
    public void inject(SDKWebViewActivity activity) {
      injectSDKWebViewActivity(activity);
    }

    /**
     * Fills the base activity members first, as injectDaggerBaseActivity does, then the web view
     * activity's own members; all but the SDKScope come from cached parent providers, so the
     * activity shares WidgetJS, the web view, preferences, publisher, state machine and remote
     * config manager with SDKCore.
     */
    public final SDKWebViewActivity injectSDKWebViewActivity(SDKWebViewActivity instance) {
      BaseActivityMembersInjector.injectViewModelFactory(instance, widgetComponentImpl.viewModelFactory());
      DaggerBaseActivityMembersInjector.injectDispatchingAndroidInjector(instance, widgetComponentImpl.dispatchingAndroidInjectorOfObject());
      SDKWebViewActivityMembersInjector.injectWidgetJS(instance, sdkComponentImpl.widgetJSProvider.get());
      SDKWebViewActivityMembersInjector.injectSdkWebView(instance, sdkComponentImpl.sdkWebViewProvider.get());
      SDKWebViewActivityMembersInjector.injectPreferences(instance, sdkComponentImpl.defaultSharedPreferencesProvider.get());
      SDKWebViewActivityMembersInjector.injectWidgetEventPublisher(instance, sdkComponentImpl.widgetEventPublisherProvider.get());
      SDKWebViewActivityMembersInjector.injectSdkStateMachine(instance, sdkComponentImpl.sdkStateMachineProvider.get());
      // A new SDKScope per activity, separate from the one given to SDKCore.
      SDKWebViewActivityMembersInjector.injectSdkScope(instance, new SDKScope());
      SDKWebViewActivityMembersInjector.injectRemoteConfigManager(instance, sdkComponentImpl.remoteConfigManagerProvider.get());
      return instance;
    }

    public SDKWebViewActivitySubcomponentImpl(SDKComponentImpl sdkComponentImpl,
        WidgetComponentImpl widgetComponentImpl, SDKWebViewActivity sdkWebViewActivityParam) {
      this.sdkComponentImpl = sdkComponentImpl;
      this.widgetComponentImpl = widgetComponentImpl;
    }
  }

  /**
   * Created on each get of the widget component's provider; create rejects a null activity and
   * returns a new subcomponent on every call.
   */
  public static final class SDKWebViewActivitySubcomponentFactory implements SDKWebViewActivitySubcomponent.SubcomponentFactory {
    public final SDKComponentImpl sdkComponentImpl;

    public final WidgetComponentImpl widgetComponentImpl;

    @Override
    public SDKWebViewActivitySubcomponent create(SDKWebViewActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new SDKWebViewActivitySubcomponentImpl(sdkComponentImpl, widgetComponentImpl, arg0);
    }

    public SDKWebViewActivitySubcomponentFactory(SDKComponentImpl sdkComponentImpl,
        WidgetComponentImpl widgetComponentImpl) {
      this.sdkComponentImpl = sdkComponentImpl;
      this.widgetComponentImpl = widgetComponentImpl;
    }
  }
}
