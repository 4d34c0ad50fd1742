/*
 * Tracks battery charge level and charging state in static fields, filled by a broadcast receiver
 * that Attach registers once. Attach seeds the fields from the battery intent returned by
 * registerReceiver, and later broadcasts update them through onReceive. The static getters only
 * read the cached values, which stay false and 0 until Attach runs.
 */
package com.renbetor.vframework.platform.battery;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryMonitor extends BroadcastReceiver {
    private static BatteryMonitor sMonitor = null;
    private static boolean sIsBatteryCharging = false;
    private static float sBatteryLevelRatio = 0.0f;

    public static float GetBatteryLevelRatio(){
        return sBatteryLevelRatio;
    }

    public static boolean IsBatteryCharging(){
        return sIsBatteryCharging;
    }

    /**
     * Only the first call registers; later calls, even with another activity, return at once, so
     * the receiver stays tied to the first activity.
     */
    public static void Attach(Activity activity){
        if(sMonitor != null)
            return;

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        ifilter.addAction(Intent.ACTION_POWER_CONNECTED);
        ifilter.addAction(Intent.ACTION_POWER_DISCONNECTED);

        sMonitor = new BatteryMonitor();
        Intent batteryStatus = activity.registerReceiver(sMonitor, ifilter);

        // Battery-changed is a sticky broadcast, so the returned intent gives the fields real
        // values before any new broadcast arrives.
        UpdateBatteryStateFromIntent(batteryStatus);
    }

    private static void UpdateBatteryStateFromIntent(Intent batteryStatus){
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        if(status != BatteryManager.BATTERY_STATUS_CHARGING){
            sIsBatteryCharging =  false;
        }else{
            sIsBatteryCharging =  true;
        }

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Level over scale gives the ratio, for example 45/100 = 0.45.
        sBatteryLevelRatio =  level/(float)scale;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The power broadcasts carry no battery extras: they tell only whether a charger is in.
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            sIsBatteryCharging = true;
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
            sIsBatteryCharging = false;
        } else {
            UpdateBatteryStateFromIntent(intent);
        }
    }
}
