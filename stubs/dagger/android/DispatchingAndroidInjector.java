/*
 * Replacement for dagger-android's DispatchingAndroidInjector (dagger-android is not served): it
 * picks the injector factory bound to the instance's class and injects through it.
 */
package dagger.android;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

public final class DispatchingAndroidInjector<T> implements AndroidInjector<T> {
    private final Map<String, Provider<AndroidInjector.Factory<?>>> injectorFactories = new HashMap<>();

    DispatchingAndroidInjector(Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorFactoriesWithClassKeys,
                               Map<String, Provider<AndroidInjector.Factory<?>>> injectorFactoriesWithStringKeys) {
        for (Map.Entry<Class<?>, Provider<AndroidInjector.Factory<?>>> entry : injectorFactoriesWithClassKeys.entrySet()) {
            injectorFactories.put(entry.getKey().getName(), entry.getValue());
        }
        injectorFactories.putAll(injectorFactoriesWithStringKeys);
    }

    /** Injects the instance if a factory is bound to its class; returns whether one was. */
    @SuppressWarnings("unchecked")
    public boolean maybeInject(T instance) {
        Provider<AndroidInjector.Factory<?>> factory = injectorFactories.get(instance.getClass().getName());
        if (factory == null) {
            return false;
        }
        ((AndroidInjector.Factory<T>) factory.get()).create(instance).inject(instance);
        return true;
    }

    @Override
    public void inject(T instance) {
        if (!maybeInject(instance)) {
            throw new IllegalArgumentException("No injector factory bound for " + instance.getClass().getName());
        }
    }
}
