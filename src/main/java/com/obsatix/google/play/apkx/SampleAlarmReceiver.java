package com.obsatix.google.play.apkx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * BroadcastReceiver for alarm intents; starts the downloader service if required.
 */
public class SampleAlarmReceiver extends BroadcastReceiver {
	
    /**
     * Alarm wake-ups only pass the intent on; the marshaller decides whether the downloader
     * service actually needs starting.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Simply calls into the downloader service.
        try {
        	Log.d("LVLDL", "SampleAlarmReceiver.onReceive");
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent,
			        SampleDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
	        // A NameNotFoundException is only printed, and the alarm is then dropped.
	        e.printStackTrace();
        }
        
    }
}
