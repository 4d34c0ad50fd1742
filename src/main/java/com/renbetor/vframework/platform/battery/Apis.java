/*
 * Static entry points that forward battery queries and setup to BatteryMonitor, which holds the
 * cached charge state; call Attach first.
 */
package com.renbetor.vframework.platform.battery;

import android.app.Activity;

public class Apis {

    public static float GetBatteryLevelRatio(){
        return BatteryMonitor.GetBatteryLevelRatio();
    }

    public static boolean IsBatteryCharging(){
        return BatteryMonitor.IsBatteryCharging();
    }

    public static void Attach(Activity activity){
        BatteryMonitor.Attach(activity);
    }

}
