/*
 * Part of the stand-in for Google's APK expansion downloader library (not served). A download needs
 * the Play licensing service's permission; its stand-in always refuses, so no download service is
 * ever started.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.vending.licensing.LicenseChecker;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    public static int startDownloadServiceIfRequired(Context context, Intent notificationIntent, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        if (!LicenseChecker.allowsAccess(context)) {
            Log.w("LVLDL", "download of version " + versionCode + " not licensed; " + serviceClass.getName() + " not started");
            return NO_DOWNLOAD_REQUIRED;
        }
        context.startService(new Intent(context, serviceClass).putExtra("EPI", notificationIntent));
        return DOWNLOAD_REQUIRED;
    }
}
