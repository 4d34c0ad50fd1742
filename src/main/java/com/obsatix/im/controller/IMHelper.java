package com.obsatix.im.controller;

import android.app.Activity;
import android.view.WindowManager;

import com.obsatix.im.host.IHost;

/**
 * What the blog screens share with the game: the game activity, its host services, its network
 * proxy and the screen waiting for an image upload.
 */
public class IMHelper {
	private static IMHelper instance;

	public static IHost host;
	public static Activity hostActivity;
	public static IMSmartFoxInterface smartFoxProxy;
	public static IMSmartFoxInterface.OnImageSelectListener imageListener;
	public static boolean isReturningToGame = false;

	public static IMHelper getInstance() {
		if (instance == null) {
			instance = new IMHelper();
		}
		return instance;
	}

	public static void clearHostActivity() {
		hostActivity = null;
	}

	/**
	 * Shows the activity's window over the status bar (or not), and keeps the screen on while it
	 * is in front.
	 */
	public static void toggleFullScreen(boolean fullScreen, boolean keepScreenOn, Activity activity) {
		if (fullScreen) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (keepScreenOn) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
}
