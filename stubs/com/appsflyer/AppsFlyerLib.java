/*
 * Stand-in for the AppsFlyer attribution SDK (an ad service, not rebuilt here). Nothing leaves the
 * device: each tracked event is logged and recorded in EVENTS as {name, values}, oldest first.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    public static final List<Object[]> EVENTS = Collections.synchronizedList(new ArrayList<Object[]>());

    private String customerUserId;
    private String uid;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void init(String devKey, Object conversionListener) {
        Log.d(TAG, "init");
    }

    public void setDebugLog(boolean debug) {
    }

    public void setAndroidIdData(String androidId) {
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void startTracking(Application application) {
        Log.d(TAG, "startTracking " + application.getPackageName());
    }

    public void sendPushNotificationData(Activity activity) {
        Log.d(TAG, "sendPushNotificationData");
    }

    /** An id made once per process, as the SDK makes one per install. */
    public synchronized String getAppsFlyerUID(Context context) {
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID();
        }
        return uid;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "trackEvent " + eventName + " " + eventValues + " user=" + customerUserId);
        EVENTS.add(new Object[]{eventName, eventValues});
    }
}
