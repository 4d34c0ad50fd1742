/*
 * Keeps the device's battery charge ratio and charging flag in static fields, so any code can read
 * them without a Context. Attach registers one receiver for battery-change and power connect and
 * disconnect broadcasts, and fills the fields straight away; onReceive keeps them current after
 * that.
 */
package org.obsatix.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryMonitor  extends BroadcastReceiver {
    /**
     * Non-null once Attach has run; it is what stops a second registration.
     */
    private static BatteryMonitor sMonitor;
    private static float sBatteryLevelRatio;
    private static boolean sIsBatteryCharging;

    public static float GetBatteryLevelRatio() {
        return sBatteryLevelRatio;
    }

    public static boolean IsBatteryCharging() {
        return sIsBatteryCharging;
    }

    public static void Attach(Activity context) {
        if (sMonitor != null) return; //### already attached

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        ifilter.addAction(Intent.ACTION_POWER_CONNECTED);
        ifilter.addAction(Intent.ACTION_POWER_DISCONNECTED);


        sMonitor = new BatteryMonitor();
        // Battery-change broadcasts are sticky, so registerReceiver returns the latest one and the
        // fields hold real values as soon as Attach returns.
        Intent intent = context.registerReceiver(sMonitor, ifilter);
        UpdateBatteryStateFromIntent(intent);
    }

    private static void UpdateBatteryStateFromIntent(Intent intent) {
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Only BATTERY_STATUS_CHARGING counts; a full battery or a missing status (-1) reads as
        // not charging.
        boolean isCharging = status != BatteryManager.BATTERY_STATUS_CHARGING ? false : true;
        sIsBatteryCharging = isCharging;

        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // For example, level 45 on scale 100 gives 0.45.
        sBatteryLevelRatio = ((float) level) / scale;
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
