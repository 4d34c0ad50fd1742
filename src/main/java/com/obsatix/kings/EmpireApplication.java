/*
 * Starts the application by running the base setup, then initialising AppsFlyer with the
 * configured key and debug logging off, then VK. It names EmpireActivity as the launch activity.
 */
package com.obsatix.kings;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.vk.sdk.VKSdk;

import org.obsatix.hg.AppApplication;
import org.obsatix.hg.SdkConfig;

public class EmpireApplication extends AppApplication {
    @Override
    public void onCreate() {
        Log.d("EmpireApplication", "enter onCreate");
        super.onCreate();
        // The second argument is null, so no conversion listener is registered here.
        AppsFlyerLib.getInstance().init(SdkConfig.AppsFlyer.API_KEY,null);
        AppsFlyerLib.getInstance().setDebugLog(false);
        try {
            VKSdk.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    @Override
    public Class getLaunchActivityClass() {
        return EmpireActivity.class;
    }
}
