/*
 * Reports process heap limits and system memory state in megabytes. Attach stores the activity
 * whose ActivityManager the last three methods query. If Attach has not been called, the null
 * activity throws and each of those methods returns its fallback.
 */
package com.renbetor.vframework.platform.memory;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

public class Apis {

    private static Activity sActivity = null;
    public static void Attach(Activity activity){
        sActivity = activity;
    }


    public static int GetRuntimeMaxMemoryInMb(){
        // Dividing by 1024 twice converts bytes to megabytes, for example 536870912 bytes gives
        // 512.
        return (int) (Runtime.getRuntime().maxMemory()/1024/1024);
    }
    public static int GetLargeMemoryClassInMb(){
        try {
            ActivityManager activityMan = (ActivityManager) sActivity.getSystemService(Context.ACTIVITY_SERVICE);
            return activityMan.getLargeMemoryClass();
        }catch (Exception e){
            return 9999999;
        }
    }

    public static int GetSystemFreeMemoryInMb(){
        try {
            ActivityManager activityMan = (ActivityManager) sActivity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo;
            memInfo = new ActivityManager.MemoryInfo();
            activityMan.getMemoryInfo(memInfo);
            // availMem is in bytes; on any failure a large fixed value is returned instead.
            return (int) (memInfo.availMem/1024/1024);
        }catch (Exception e){
            return 99999999;
        }
    }

    public static boolean IsLowMemory(){
        try {
            ActivityManager activityMan = (ActivityManager) sActivity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo;
            memInfo = new ActivityManager.MemoryInfo();
            activityMan.getMemoryInfo(memInfo);
            return memInfo.lowMemory;
        }catch (Exception e){
            return false;
        }
    }
}
