/*
 * Stand-in for Firebase Analytics (not served; its service can't be reached). Collection stays on
 * the device: each logged event is recorded in EVENTS as {name, params} and each user property in
 * USER_PROPERTIES.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;
    public static final List<Object[]> EVENTS = Collections.synchronizedList(new ArrayList<Object[]>());
    public static final Map<String, String> USER_PROPERTIES = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    private boolean enabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMinimumSessionDuration(long millis) {
    }

    public void setSessionTimeoutDuration(long millis) {
    }

    public void logEvent(String name, Bundle params) {
        if (enabled) {
            Log.d("FirebaseAnalytics", "logEvent " + name + " " + params);
            EVENTS.add(new Object[]{name, params});
        }
    }

    public void setUserProperty(String name, String value) {
        if (enabled) {
            USER_PROPERTIES.put(name, value);
        }
    }

    public void setUserId(String id) {
        setUserProperty("user_id", id);
    }
}
