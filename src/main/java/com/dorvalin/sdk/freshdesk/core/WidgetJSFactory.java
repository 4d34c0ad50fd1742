/*
 * Builds a WidgetJS from an SDKJSEvaluator and a WidgetQueueManager. Both providers are resolved
 * on every get() and passed to the constructor in that order via newWidgetJS.
 */
package com.dorvalin.sdk.freshdesk.core;

import com.dorvalin.sdk.freshdesk.core.stateManagement.WidgetQueueManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WidgetJSFactory implements Factory<WidgetJS> {
  public final Provider<SDKJSEvaluator> evaluatorProvider;

  /**
   * The same WidgetQueueManager type is also injected into SDKCore, so whether the two share one
   * queue manager depends on how this provider is bound.
   */
  public final Provider<WidgetQueueManager> queueManagerProvider;

  public WidgetJSFactory(Provider<SDKJSEvaluator> evaluatorProvider,
      Provider<WidgetQueueManager> queueManagerProvider) {
    this.evaluatorProvider = evaluatorProvider;
    this.queueManagerProvider = queueManagerProvider;
  }

  @Override
  public WidgetJS get() {
    return newWidgetJS(evaluatorProvider.get(), queueManagerProvider.get());
  }

  public static WidgetJSFactory create(Provider<SDKJSEvaluator> evaluatorProvider,
      Provider<WidgetQueueManager> queueManagerProvider) {
    return new WidgetJSFactory(evaluatorProvider, queueManagerProvider);
  }

  public static WidgetJS newWidgetJS(SDKJSEvaluator evaluator, WidgetQueueManager queueManager) {
    return new WidgetJS(evaluator, queueManager);
  }
}
