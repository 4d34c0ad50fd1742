/*
 * Builds a FreshworksViewModelFactory from a map that ties each ViewModel class to a provider of
 * that ViewModel. get() reads the map from its provider and passes it to newInstance, which calls
 * the constructor, so each get() returns a new factory object. create() wraps a map provider,
 * while newInstance() builds directly from a map already in hand.
 */
package com.dorvalin.sdk.freshdesk.di;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class FreshworksViewModelFactoryFactory implements Factory<FreshworksViewModelFactory> {
  public final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMapProvider;

  public FreshworksViewModelFactoryFactory(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMapProvider) {
    this.viewModelMapProvider = viewModelMapProvider;
  }

  @Override
  public FreshworksViewModelFactory get() {
    return newInstance(viewModelMapProvider.get());
  }

  public static FreshworksViewModelFactoryFactory create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMapProvider) {
    return new FreshworksViewModelFactoryFactory(viewModelMapProvider);
  }

  public static FreshworksViewModelFactory newInstance(
      Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelMap) {
    return new FreshworksViewModelFactory(viewModelMap);
  }
}
