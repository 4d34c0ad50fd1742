/*
 * Rebuilds a notification Intent from the WorkManager input Data and posts it on the local channel
 * through LocalNotificationManager. The Intent targets the launcher activity and carries the
 * extras that fireNotificationNew reads, with HAS_ACTION set to true. When the interval is neither
 * NOTICE_ONLY_ONCE nor zero, the worker asks PushHelper to schedule the same notice again. It
 * returns success even when posting fails, so the job is not retried.
 */
package org.obsatix.notifies;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class NotificationWorker extends Worker {

	private static final String TAG = "HGPush.Worker";

	public NotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
		super(context, workerParams);
	}

	@NonNull
	@Override
	public ListenableWorker.Result doWork() {
		Data data = getInputData();
		Context context = getApplicationContext();
		String className = LocalNotificationManager.getLanuchActivityClassName(context);
		if (PushHelper.DEBUG){Log.d(TAG,"NotificationWorker.showNotify..."+className);}
		Class<?> splashActivityClass = null;
		try {
			splashActivityClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(context, splashActivityClass);

		intent.putExtra(LocalNotificationManager.HG_PUSH_NOTICE, "");

		String title = data.getString(LocalNotificationManager.TITLE);
		intent.putExtra(LocalNotificationManager.TITLE, title);
		String body = data.getString(LocalNotificationManager.BODY);
		intent.putExtra(LocalNotificationManager.BODY, body);
		String notifyType = data.getString(LocalNotificationManager.NOTIFY_TYPE);
		intent.putExtra(LocalNotificationManager.NOTIFY_TYPE, notifyType);
		String notifyTime = data.getString(LocalNotificationManager.NOTIFY_TIME);
		intent.putExtra(LocalNotificationManager.NOTIFY_TIME, notifyTime);
		// The ticker is set empty, so the notification shows no ticker text.
		intent.putExtra(LocalNotificationManager.TICKER_TEXT, "");
		String noticeId = data.getString(LocalNotificationManager.NOTIFICATION_CODE_KEY);
		intent.putExtra(LocalNotificationManager.NOTIFICATION_CODE_KEY, noticeId);
		intent.putExtra(LocalNotificationManager.SOUND_KEY, data.getString(LocalNotificationManager.SOUND_KEY));
		intent.putExtra(LocalNotificationManager.VIBRATE, true);
		intent.putExtra(LocalNotificationManager.MAIN_ACTIVITY_CLASS_NAME_KEY, LocalNotificationManager.getLanuchActivityClassName(context));
		intent.putExtra(LocalNotificationManager.HAS_ACTION, true);
		// Input without an interval is treated as NOTICE_ONLY_ONCE.
		int interval = data.getInt(LocalNotificationManager.INTERVAL_SECONDES, PushHelper.NOTICE_ONLY_ONCE);
		if (PushHelper.DEBUG) {Log.d(TAG, title + ",code="+noticeId+"," + body + " when:" + notifyTime +
				", current:" + System.currentTimeMillis() + " intervalSeconds:" + interval); }
		try {
			LocalNotificationManager notificationMgr = new LocalNotificationManager(context);
			notificationMgr.fireNotificationNew(context, intent, LocalNotificationManager.NOTICE_CHANNLE_LOCAL_1);

			// For example, an interval of 3600 schedules the notice again, while 0 or
			// NOTICE_ONLY_ONCE ends the chain.
			if (interval != PushHelper.NOTICE_ONLY_ONCE && interval != 0) {
				if (PushHelper.DEBUG){Log.d(TAG,"PUSH REPEATE...");}

				//重复设置推送
				PushHelper.getInstance().setAppContext(context);
				// The notice id must be numeric; a missing or non-numeric id throws here and is
				// caught below, so no repeat is scheduled.
				int id = Integer.parseInt(noticeId);
				PushHelper.getInstance().pushNotification(id, interval, title, body, notifyType, interval);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ListenableWorker.Result.success();
	}
}
