/*
 * Builds and posts status-bar notifications from Intent extras, and turns remote push payloads
 * into such Intents. handlePush copies JSON fields into an Intent, clears the app's current
 * notifications, then passes the Intent to fireNotificationNew on the remote channel; the receiver
 * and the worker call fireNotificationNew with the local channel instead. Creating an instance
 * registers both channels under one group on Android O and later, so callers construct an instance
 * before firing. fireNotificationNew posts nothing while the game activity reports itself in the
 * foreground, and it uses the parsed notice id both as the notification id and as the
 * PendingIntent request code.
 */
package org.obsatix.notifies;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.obsatix.notifylib.GameActivity;
import com.obsatix.notifylib.R;
import com.obsatix.util.ZZDEUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class LocalNotificationManager {

	static final String TAG = "HGPush.Local";

	/**
	 * Channel ids created in initNotificationChannel; callers pass one of them as targetChanel,
	 * and on Android O and later it must be one of these.
	 */
	public static final String NOTICE_CHANNLE_LOCAL_1 = "hg-local";
	public static final String NOTICE_CHANNLE_REMOTE_1 = "hg-remote";

	/**
	 * Keys of Intent extras read by fireNotificationNew and written by handlePush and the worker;
	 * handlePush also reads SOUND_KEY and NOTIFICATION_CODE_KEY as JSON field names.
	 */
	public static final String SOUND_KEY = "NOTIF_SOUND_KEY";
	public static final String HAS_ACTION = "NOTIF_HAS_ACTION";
	public static final String ICON_RESOURCE = "NOTIF_ICON_RESOURCE";
	public static final String TITLE = "NOTIF_TITLE";
	public static final String BODY = "NOTIF_BODY";
	public static final String NOTIFICATION_CODE_KEY = "com.hts.ams.notificationCodeKey";
	public static final String ACTION_DATA_KEY = "com.hts.ams.actionDataKey";
	public static final String TICKER_TEXT = "NOTIF_TICKER";
	public static final String VIBRATE = "NOTIF_VIBRATE";
	public static final String ON_GOING = "NOTIF_ONGOING";
	/**
	 * JSON field that handlePush reads for the notice id only when NOTIFICATION_CODE_KEY is
	 * absent.
	 */
	private static final String REMOTE_NOTIFICATION_CODE_KEY = "notificationID";
	public static final String DEFAULT_NOTIFY_CODE_INT = "0";
	public static final String NOTIFY_MSG = ZZDEUtil.de("");
	public static final String NOTIFY_TYPE = ZZDEUtil.de("");
	public static final String NOTIFY_TIME = ZZDEUtil.de("");
	private static final String NOTIFY_CLICK_DATA = ZZDEUtil.de("");
	public static final String MAIN_ACTIVITY_CLASS_NAME = "com.obsatix.notifylib.GameActivity";
	/**
	 * Extra naming the activity that a tap opens; it is built by appending a suffix to
	 * MAIN_ACTIVITY_CLASS_NAME, which is also getLanuchActivityClassName's fallback.
	 */
	public static final String MAIN_ACTIVITY_CLASS_NAME_KEY = MAIN_ACTIVITY_CLASS_NAME + ".mainActivityClassNameKey";
	public static final String INTERVAL_SECONDES = "intervalSeconds";
	/**
	 * Marker extra, with an empty value, put on every click Intent.
	 */
	public static final String HG_PUSH_NOTICE = "HG_Notice";

	private android.app.NotificationManager notificationManager;
	/**
	 * setMaxNotificationShow keeps this value within 1 to 5.
	 */
	private int mMaxNotificationShow = 5; //default:5

	public LocalNotificationManager(Context context) {
		notificationManager = (android.app.NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

		// 开始创建通知渠道
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// Notification channel APIs exist only from Android O; on older versions the builder
			// is created without a channel.
			initNotificationChannel(context);
		}
	}

	/**
	 * Makes the notification ongoing only when the ON_GOING extra is true; a missing extra reads
	 * as false, so the notification stays dismissable.
	 */
	private void setupMiscellaneous(Intent i, NotificationCompat.Builder builder) {
		Bundle b = i.getExtras();
		boolean onGoing = b.getBoolean(ON_GOING);

		if (onGoing) {
			builder.setOngoing(true);
		}
	}

	public void fireNotificationNew(Context context, Intent i, String targetChanel) {

		// While GameActivity reports the foreground, the method returns before building anything,
		// so no notification appears.
		if (isAppInForeground(context)) {
			if (PushHelper.DEBUG) { Log.d(TAG, "HG fireNotificationNew return due to App is running in foreground");}
			return;
		} else {
			if (PushHelper.DEBUG) { Log.d(TAG, "HG fireNotificationNew App is not running");}
		}

		Bundle b = i.getExtras();
		boolean hasAction = b.getBoolean(HAS_ACTION);
		String title, body, tickerText;
		Bitmap bitmap = null;

		// Setup ticker text
		tickerText = b.getString(TICKER_TEXT);

		// Setup Title
		title = b.getString(TITLE);

		// A null or empty title falls back to the application name.
		if (TextUtils.isEmpty(title)) {
			title = PushHelper.getAppName(context);
		}

		// Setup Body
		body = b.getString(BODY);

		if (PushHelper.DEBUG) {Log.d(TAG, "Push title=" + title + " body:" + body + " tickerText:" + tickerText);}

		// A notification with an empty body is never posted.
		if (body.isEmpty()) {
			return;
		}

		try {

			// The app icon becomes the large icon; any decode failure is printed and leaves bitmap
			// null, so the notification is posted without a large icon.
			bitmap = BitmapFactory.decodeResource(context.getResources(), PushHelper.getAppIcon(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		NotificationCompat.Builder builder;

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			builder = new NotificationCompat.Builder(context, targetChanel);
		} else {
			builder = new NotificationCompat.Builder(context);
		}
		
		// Lights and vibration come from system defaults, and auto-cancel removes the notification
		// once it is tapped.
		builder.setSmallIcon(R.drawable.ic_notification2)
				.setColor(0xFF00FF00)
				.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
				.setAutoCancel(true)
				.setTicker(tickerText);
				
		// Setup large icon
		if (bitmap != null) {
			builder.setLargeIcon(bitmap);
		}

		// setup title, body, style
		builder.setContentTitle(title)
				.setContentText(body)
				.setStyle(new NotificationCompat.BigTextStyle()
						.bigText(body)
						.setBigContentTitle(title));

		setupMiscellaneous(i, builder);

		// setup the intent to fire on click.
		Intent intent = new Intent();
		intent.putExtra(HG_PUSH_NOTICE, "");

		String noticeId = b.getString(NOTIFICATION_CODE_KEY);
		if (PushHelper.DEBUG) { Log.i(TAG, "noticeId:" + noticeId); }

		// For example, "42" gives 42, while null, "" or "abc" give the fixed default 680321068;
		// posting twice with the same id replaces the earlier notification.
		int noticeIdInt = ensureGetNoticeId(noticeId);

		// Only when HAS_ACTION is set does the click Intent target the activity class named in the
		// extras and carry that class name and the notice id.
		if (hasAction) {
			String mainActivityClassName = b.getString(MAIN_ACTIVITY_CLASS_NAME_KEY);
			intent.setClassName(context, mainActivityClassName);
			intent.putExtra(MAIN_ACTIVITY_CLASS_NAME_KEY, mainActivityClassName);
			intent.putExtra(NOTIFICATION_CODE_KEY, noticeId);
		}

		// The request code is the notice id, so different ids keep separate PendingIntents;
		// FLAG_UPDATE_CURRENT overwrites the extras of an existing one with the same id.
		PendingIntent contentIntent = PendingIntent.getActivity(context, noticeIdInt, intent,  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		builder.setContentIntent(contentIntent);
		
		try{
			// A SecurityException from posting is printed and swallowed, so a refused post does
			// not crash the caller.
			NotificationManagerCompat.from(context).notify(noticeIdInt, builder.build());
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	private int ensureGetNoticeId(String noticeId) {
		int noticeIdInt = 680321068;// 为空时使用默认ID
		if (!TextUtils.isEmpty(noticeId)){
			try {
				noticeIdInt = Integer.parseInt(noticeId);
			} catch (Exception e) {
					//解析错误，使用默认ID
			}
		}

		return noticeIdInt;
	}

	/**
	 * Returns false when no GameActivity instance exists, so the app then counts as being in the
	 * background.
	 */
	public static boolean isAppInForeground(Context context) {
		if (GameActivity.getInstance() != null) { //是否存在前台的Activity
			return GameActivity.getInstance().isAppInForeground();

		} else { //不存在前台Activity
			return false;
		}
    }

	/**
	 * Creates the group and two high-importance channels with green lights; only the remote one
	 * shows a badge. This runs on every construction, and repeating the same ids does not add
	 * channels.
	 */
	private void initNotificationChannel(Context context) {
		final String GROUP_ID_1 = "AMS";
		notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(GROUP_ID_1, GROUP_ID_1));

		// 注册通知渠道
		NotificationChannel trusteeshipChannel = new NotificationChannel(
				NOTICE_CHANNLE_REMOTE_1, "Remote", android.app.NotificationManager.IMPORTANCE_HIGH);
		trusteeshipChannel.enableLights(true);
		trusteeshipChannel.setLightColor(0xFF00FF00);
		trusteeshipChannel.setShowBadge(true);
		trusteeshipChannel.setGroup(GROUP_ID_1);
		notificationManager.createNotificationChannel(trusteeshipChannel);


		NotificationChannel trusteeshipChannel2 = new NotificationChannel(
				NOTICE_CHANNLE_LOCAL_1, "Local", android.app.NotificationManager.IMPORTANCE_HIGH);
		trusteeshipChannel2.enableLights(true);
		trusteeshipChannel2.setLightColor(0xFF00FF00);
		trusteeshipChannel2.setGroup(GROUP_ID_1);
		notificationManager.createNotificationChannel(trusteeshipChannel2);
	}

	public int getMaxNotificationShow() {
		return mMaxNotificationShow;
	}

	public void setMaxNotificationShow(int maxNotificationShow) {
		// Values outside 1 to 5 are ignored; for example, 0 or 7 leaves the current value.
		if (maxNotificationShow > 0 && maxNotificationShow <= 5) {//max:5
			this.mMaxNotificationShow = maxNotificationShow;
		}
	}

	/**
	 * The message comes from NOTIFY_MSG, or from "alert" when that field is absent; if both are
	 * missing, the JSONException is logged and the method returns without cancelling or posting
	 * anything.
	 */
	public static void handlePush(Context context, String strMsg, JSONObject extrasObj) {
		Intent intent = new Intent();
		try {
			String message;
			if (extrasObj.has(NOTIFY_MSG)) {
				message = extrasObj.getString(NOTIFY_MSG);
			} else {
				message = extrasObj.getString("alert");
			}

			String notifyType = "";

			if (extrasObj.has(NOTIFY_TYPE)) {
				notifyType = extrasObj.getString(NOTIFY_TYPE);
			}
			String soundKey = "";

			if (extrasObj.has(SOUND_KEY)) {
				soundKey = extrasObj.getString(SOUND_KEY);
			}

			// The title is always the application name; the payload is not read for a title.
			String title = PushHelper.getAppName(context);
			String notificationCodeKey = "";

			// If neither id field is present, the id stays empty and fireNotificationNew falls
			// back to its default id.
			if (extrasObj.has(NOTIFICATION_CODE_KEY)) {
				notificationCodeKey = extrasObj.getString(NOTIFICATION_CODE_KEY);
			}  else 	if (extrasObj.has(REMOTE_NOTIFICATION_CODE_KEY)) {
				notificationCodeKey = extrasObj.getString(REMOTE_NOTIFICATION_CODE_KEY);
			}


			intent.putExtra(NOTIFICATION_CODE_KEY, notificationCodeKey);
			intent.putExtra(BODY, message);
			intent.putExtra(NOTIFY_TYPE, notifyType);
			intent.putExtra(NOTIFY_TIME, String.valueOf(System.currentTimeMillis()));
			intent.putExtra(TITLE, title);
			intent.putExtra(TICKER_TEXT, message);
			intent.putExtra(ICON_RESOURCE, R.drawable.ic_notification2);
			// HAS_ACTION is forced true, so tapping the notification opens the resolved launcher
			// activity.
			intent.putExtra(HAS_ACTION, true);
			intent.putExtra(SOUND_KEY, soundKey);
			intent.putExtra(MAIN_ACTIVITY_CLASS_NAME_KEY, getLanuchActivityClassName(context));
			intent.setAction(context.getPackageName() + ".action.IF");
		} catch (JSONException e) {
			Log.d(TAG, "JSONException: " + e.getMessage());
			return;
		}

		android.app.NotificationManager notificationManager = (android.app.NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// All of this app's current notifications are removed before the new one is posted, so
		// each push replaces what was showing.
		notificationManager.cancelAll();//先取消已有通知
		// A fresh instance ensures the channels exist before posting on the remote channel.
		LocalNotificationManager localManager = new LocalNotificationManager(context);
		localManager.fireNotificationNew(context, intent, NOTICE_CHANNLE_REMOTE_1);
	}

	/**
	 * Queries activities in this package that handle MAIN with the LAUNCHER category and takes the
	 * first match; if there is none, next() throws, the Throwable is printed, and
	 * MAIN_ACTIVITY_CLASS_NAME is returned.
	 */
	public static String getLanuchActivityClassName(Context context) {
		String mainActivityClassName = MAIN_ACTIVITY_CLASS_NAME;

		try {
			String packageName = context.getPackageName();

			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(packageName);

			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> list = pm.queryIntentActivities(resolveIntent, 0);
			ResolveInfo resolveinfo = (ResolveInfo) list.iterator().next();

			if (resolveinfo != null) {
				// Only the activity name is returned; the package name is used just for logging.
				packageName = resolveinfo.activityInfo.packageName;
				mainActivityClassName = resolveinfo.activityInfo.name;

				if (PushHelper.DEBUG) { Log.d(TAG, "packageName:" + packageName);}
				if (PushHelper.DEBUG) { Log.d(TAG, "LanuchActivityClassName:" + mainActivityClassName);}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return mainActivityClassName;
	}

}
