/*
 * Logs an error-level entry marker, then runs the base application's setup.
 */
package com.obsatix.application;

import android.util.Log;

public class AppApplication extends AppBaseApplication {
    @Override
    public void onCreate() {
        Log.e("AppApplication","==========AppApplication=enter onCreate");
        super.onCreate();
    }
}
