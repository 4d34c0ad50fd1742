/*
 * Builds a ProductionLogTree around the sampling Logger. get() reads the logger from its provider,
 * and newInstance wraps it in a new tree, so each call creates a separate tree. Whether trees
 * share one logger depends on that provider.
 */
package com.dorvalin.sdk.freshdesk.logging;

import com.dorvalin.logging.sampling.Logger;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductionLogTreeFactory implements Factory<ProductionLogTree> {
  public final Provider<Logger> loggerProvider;

  public ProductionLogTreeFactory(Provider<Logger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  @Override
  public ProductionLogTree get() {
    return newInstance(loggerProvider.get());
  }

  public static ProductionLogTreeFactory create(Provider<Logger> loggerProvider) {
    return new ProductionLogTreeFactory(loggerProvider);
  }

  public static ProductionLogTree newInstance(Logger logger) {
    return new ProductionLogTree(logger);
  }
}
