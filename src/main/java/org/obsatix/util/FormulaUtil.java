/*
 * Two unrelated helpers: a check of whether this app's process is in the foreground, and a lookup
 * that steps through a fixed 1, 3, 7, 15, 30 day sequence.
 */
package org.obsatix.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class FormulaUtil {

    /**
     * Scans running processes for one whose name equals the package name and whose importance is
     * IMPORTANCE_FOREGROUND; a null process list or no match returns false.
     */
    public static boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device
        boolean foregroundFlag = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return foregroundFlag;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                foregroundFlag = true;
                break;
            }
        }
        return foregroundFlag;
    }
    
    /**
     * Returns the next value in 1, 3, 7, 15, 30, e.g. 7 gives 15; 30 and any other input give 0.
     */
    public static int getNextAFKDay(int day){
    	
    	int result;
    	switch(day){
    	case 1:
    		result = 3;
    		break;
    	case 3:
    		result = 7;
    		break;
    	case 7:
    		result = 15;
    		break;
    	case 15:
    		result = 30;
    		break;
    	default:
    		result = 0;
    	}
    	return result;
    }
}
