/*
 * Supplies the sampling Logger by taking a Context and a LogUploader from their providers and
 * passing both to the LoggerModule companion's provide method. Both providers are read on every
 * get() call, the context first and then the uploader.
 */
package com.dorvalin.sdk.freshdesk.di;

import android.content.Context;

import com.dorvalin.logging.LogUploader;
import com.dorvalin.logging.sampling.Logger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoggerFactory implements Factory<Logger> {
  public final Provider<Context> contextProvider;

  public final Provider<LogUploader> logUploaderProvider;

  public LoggerFactory(Provider<Context> contextProvider,
      Provider<LogUploader> logUploaderProvider) {
    this.contextProvider = contextProvider;
    this.logUploaderProvider = logUploaderProvider;
  }

  @Override
  public Logger get() {
    return provideLogger(contextProvider.get(), logUploaderProvider.get());
  }

  public static LoggerFactory create(Provider<Context> contextProvider,
      Provider<LogUploader> logUploaderProvider) {
    return new LoggerFactory(contextProvider, logUploaderProvider);
  }

  public static Logger provideLogger(Context context, LogUploader logUploader) {
    // A null Logger from the module method makes this throw a NullPointerException rather than
    // hand null to the graph.
    return Preconditions.checkNotNullFromProvides(LoggerModule.Companion.provideLogger(context, logUploader));
  }
}
