/*
 * Builds a NotificationManager from four dependencies: a Context, the Preferences store, a Scope
 * and the FreshdeskRepository. get() reads each provider once, in the order context, preferences,
 * scope, repository. It passes the values to newInstance, which calls the constructor in that same
 * order. Each get() therefore yields a new manager, while its dependencies are as fresh or as
 * shared as their providers make them.
 */
package com.dorvalin.sdk.freshdesk.notification;

import android.content.Context;

import com.dorvalin.sdk.freshdesk.backend.repository.FreshdeskRepository;
import com.dorvalin.sdk.freshdesk.core.Scope;
import com.dorvalin.sdk.freshdesk.storage.Preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationManagerFactory implements Factory<NotificationManager> {
  public final Provider<Context> contextProvider;

  public final Provider<Preferences> preferencesProvider;

  public final Provider<Scope> scopeProvider;

  public final Provider<FreshdeskRepository> repositoryProvider;

  /**
   * The providers are stored as given, without null checks. A null provider fails only when get()
   * dereferences it.
   */
  public NotificationManagerFactory(Provider<Context> contextProvider,
      Provider<Preferences> preferencesProvider, Provider<Scope> scopeProvider,
      Provider<FreshdeskRepository> repositoryProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.scopeProvider = scopeProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public NotificationManager get() {
    return newInstance(contextProvider.get(), preferencesProvider.get(), scopeProvider.get(), repositoryProvider.get());
  }

  public static NotificationManagerFactory create(Provider<Context> contextProvider,
      Provider<Preferences> preferencesProvider, Provider<Scope> scopeProvider,
      Provider<FreshdeskRepository> repositoryProvider) {
    return new NotificationManagerFactory(contextProvider, preferencesProvider, scopeProvider, repositoryProvider);
  }

  public static NotificationManager newInstance(Context context, Preferences preferences,
      Scope scope, FreshdeskRepository repository) {
    return new NotificationManager(context, preferences, scope, repository);
  }
}
