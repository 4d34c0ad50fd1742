/*
 * Receives broadcasts and posts the received Intent as a local-channel notification, unless
 * PushHelper reports the app in the foreground.
 */
package org.obsatix.notifies;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LocalNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("HGPush", "LocalNotificationReceiver::onReceive Intent: " + intent.toString());

		if (PushHelper.isAppOnForeground(context)) {
			return;
		}
			LocalNotificationManager notificationMgr = null;
			// Any Throwable from building or posting is printed and swallowed, so onReceive always
			// returns normally.
			try {
				notificationMgr = new LocalNotificationManager(context);
				notificationMgr.fireNotificationNew(context, intent, LocalNotificationManager.NOTICE_CHANNLE_LOCAL_1);
			} catch (Throwable e) {
				e.printStackTrace();
			}
	}
}
