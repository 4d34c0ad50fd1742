/*
 * Stand-in for the cocos2d-x device bridge (the engine is not rebuilt here), answered from the
 * game activity's package and network.
 */
package org.cocos2dx.ext;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Device {
    public static String getVersionName() {
        try {
            Context context = Jni.getGameActivity();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode() {
        try {
            Context context = Jni.getGameActivity();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isConnectedWifi() {
        ConnectivityManager manager = (ConnectivityManager) Jni.getGameActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
