/*
 * Replacement for dagger-android's generated factory of DispatchingAndroidInjector (dagger-android
 * is not served).
 */
package dagger.android;

import java.util.Map;

import javax.inject.Provider;

/**
 * Only newInstance is given; dagger's generated class also offers create and get.
 */
public final class DispatchingAndroidInjector_Factory {
    public static <T> DispatchingAndroidInjector<T> newInstance(
            Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorFactoriesWithClassKeys,
            Map<String, Provider<AndroidInjector.Factory<?>>> injectorFactoriesWithStringKeys) {
        return new DispatchingAndroidInjector<T>(injectorFactoriesWithClassKeys, injectorFactoriesWithStringKeys);
    }
}
