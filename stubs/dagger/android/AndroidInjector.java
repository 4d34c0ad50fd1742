/*
 * Replacement for dagger-android's AndroidInjector (dagger-android is not served): injects the
 * members of one Android object; a Factory makes one for a given instance.
 */
package dagger.android;

public interface AndroidInjector<T> {
    void inject(T instance);

    interface Factory<T> {
        AndroidInjector<T> create(T instance);
    }
}
