/*
 * Checks the notification permission and, if needed, requests it through the GameActivity instance
 * captured when the class loads. On Android 13 and later it returns false when the permission is
 * not declared in the manifest or when a request has just been started. The grant arrives later
 * through the activity's permission callback, under NotificationPermissionFragment's request code.
 */
package org.obsatix.notifies;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.obsatix.notifylib.GameActivity;
import com.common.NativeUtils;

public class NotificationManager {
	static String TAG = "NotificationManager";
	/**
	 * This is captured once, at class initialization, so GameActivity must already exist when this
	 * class is first used.
	 */
	static Activity mActivity = GameActivity.getInstance();

	/** 检查 notification 权限 （Android 13 及以上版本需要 request 权限） */
	public static boolean CheckAndRequestNotificationPermission() {
		Log.i(TAG, "CheckNotificationPermission");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			int notificationPermission = mActivity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS);
			//权限定义在Manifest中是以field的形式存在，没定义就不要去请求了
			boolean isPermissionDefined = NativeUtils.IsPermissionDefinedInManifest(mActivity, Manifest.permission.POST_NOTIFICATIONS);
			if (!isPermissionDefined) {
				Log.e(TAG, "Manifest中未声明通知权限");
				return false;
			}

			if (notificationPermission != PackageManager.PERMISSION_GRANTED) {
				mActivity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, NotificationPermissionFragment.PERMISSIONS_REQUEST_CODE);
				Log.i(TAG, "申请通知权限");
				return false;
			} else {
				Log.i(TAG, "申请通知权限通过");
				return true;
			}
		} else {
			Log.i(TAG, "申请通知权限通过");
			return true;
		}
	}
}
