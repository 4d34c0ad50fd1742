/*
 * Reports free space on the data partition in megabytes; Attach only stores an activity that this
 * class does not read.
 */
package com.renbetor.vframework.platform.disk;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;

public class Apis {
    private static Activity sActivity = null;
    public static void Attach(Activity activity){
        sActivity = activity;
    }

    public static int GetFreeSpaceInMb(){
        long size = 1024; //default is 1024 mb
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            size = stat.getAvailableBytes() / (1024 * 1024);
        }catch (Throwable e){
            e.printStackTrace();
        }

        return (int)(size);
    }
}
