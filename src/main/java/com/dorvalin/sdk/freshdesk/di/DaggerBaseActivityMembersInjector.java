/*
 * Fills the injectable fields of a DaggerBaseActivity: injectMembers resolves both providers at
 * injection time, sets the view model factory through BaseActivityMembersInjector and assigns the
 * DispatchingAndroidInjector directly to the activity's field. The static
 * injectDispatchingAndroidInjector is also called by the component's activity injection paths,
 * which pass in an injector they build themselves instead of going through a provider.
 */
package com.dorvalin.sdk.freshdesk.di;

import androidx.lifecycle.ViewModelProvider;

import com.dorvalin.sdk.freshdesk.ui.BaseActivityMembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class DaggerBaseActivityMembersInjector implements MembersInjector<DaggerBaseActivity> {
  public final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public final Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider;

  public DaggerBaseActivityMembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
  }

  public static MembersInjector<DaggerBaseActivity> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    return new DaggerBaseActivityMembersInjector(viewModelFactoryProvider, dispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(DaggerBaseActivity instance) {
    BaseActivityMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    // Runs after the view model factory is set, the same order used by the component's
    // injectDaggerBaseActivity and injectSDKWebViewActivity.
    injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
  }

  public static void injectDispatchingAndroidInjector(DaggerBaseActivity instance,
      DispatchingAndroidInjector<Object> dispatchingAndroidInjector) {
    instance.dispatchingAndroidInjector = dispatchingAndroidInjector;
  }
}
