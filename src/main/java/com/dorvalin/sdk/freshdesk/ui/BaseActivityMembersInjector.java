/*
 * Fills BaseActivity's viewModelFactory field after the activity exists, rather than through a
 * constructor. injectMembers reads the factory provider and hands the value to the static
 * injectViewModelFactory. Subclass injectors can call that method too, to set the same field.
 */
package com.dorvalin.sdk.freshdesk.ui;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivityMembersInjector implements MembersInjector<BaseActivity> {
  public final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public BaseActivityMembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new BaseActivityMembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(BaseActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    // This is a plain field write, so the field must be reachable from this package, and each
    // injection overwrites it.
    instance.viewModelFactory = viewModelFactory;
  }
}
