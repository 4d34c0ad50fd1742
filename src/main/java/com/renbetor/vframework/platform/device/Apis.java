/*
 * Static helpers report the OS version, brand, locale and memory figures, and open a market link.
 * Attach stores the activity that RateAppInMarket and GetMemoryInfo use. The other methods read
 * Build and the default Locale and need no setup.
 */
package com.renbetor.vframework.platform.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class Apis {

    private static Activity sActivity = null;
    public static void Attach(Activity activity){
        sActivity = activity;
    }

    public static int GetOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String GetShortOsVersion(){
        return Build.VERSION.RELEASE;
    }

    public static String GetBrand() {
        return Build.BRAND;
    }

    public static String GetManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String GetLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();

        // Chinese is split by country: zh with CN becomes zh-Hans, zh with TW becomes zh-Hant, and
        // zh with any other country stays plain zh.
        if ( language.compareTo("zh") == 0 )
        {
            if ( locale.getCountry().equals("CN") )
                language = "zh-Hans";

            else if ( locale.getCountry().equals("TW") )
                language = "zh-Hant";
        }

        return language;
    }

    public static String GetCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * The argument is parsed as a URI and opened with a view intent; any exception, including one
     * from starting the activity, is only logged.
     */
    public static void RateAppInMarket(String appName) {
        try {
            Uri uri = Uri.parse(appName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            sActivity.startActivity(goToMarket);
        } catch (Exception e) {
            Log.d("RateAppInMarket", e.getMessage());
        }
    }

    public static String GetMemoryInfo() {
        try {
            ActivityManager am = (ActivityManager) sActivity.getSystemService(Context.ACTIVITY_SERVICE);
            int maxHeap = am.getLargeMemoryClass();
            // Heap is reported in megabytes, for example a max memory of 268435456 bytes gives
            // 256.
            int heapSize = (int) (Runtime.getRuntime().maxMemory() / (1024*1024));
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memInfo);
            boolean isLoWmem = memInfo.lowMemory;
            int sysFreeMem = (int) (memInfo.availMem / (1024*1024));
            return String.format("SysFree(mb):%d,IsLowMemory:%b Heap:%d/%d",sysFreeMem,isLoWmem,heapSize,maxHeap);
        } catch (Exception e) {
            // Any failure, including a missing activity, yields an empty string.
            return "";
        }
    }
}
