/*
 * Part of the stand-in for Google's APK expansion downloader library (not served): the service
 * that would fetch the expansion files. Without the licensing service's permission, which its
 * stand-in never gives, it downloads nothing and stops.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.vending.licensing.LicenseChecker;

public class DownloaderService extends IntentService {
    public DownloaderService() {
        super("DownloaderService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!LicenseChecker.allowsAccess(this)) {
            Log.w("LVLDL", "not licensed: nothing is downloaded");
        }
    }
}
