/*
 * Tracks whether the app is in the foreground by counting activities that have started and not yet
 * stopped. The counts come from the Application's lifecycle callbacks once this object is
 * registered, and only start and stop events change them.
 */
package com.obsatix.notifylib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities, so the app counts as in the foreground while one of them
 * is visible.
 */
public class HGActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    private int mStartedCount = 0;

    public boolean isAppInForeground() {
        return mStartedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) { }

    @Override
    public void onActivityPaused(Activity activity) { }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count never goes below zero. If an activity started before registration stops, the
        // count stays at 0, and the next start makes it 1 and counts as foreground.
        if (mStartedCount > 0) {
            mStartedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }
}
