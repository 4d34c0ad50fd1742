package com.obsatix.im.model;

import android.app.Activity;
import android.content.res.Resources;

import com.obsatix.im.controller.IMHelper;
import com.obsatix.im.util.ResUtil;

public class LanguageManager {
	/**
	 * The text of a key: the app's string of that name where there is one, else the game's own
	 * text for it.
	 */
	public static String getLangByKey(String key) {
		Activity activity = IMHelper.hostActivity;
		if (activity != null) {
			try {
				return activity.getString(ResUtil.getId(activity, "string", key));
			} catch (Resources.NotFoundException e) {
				// not one of the app's strings (an id of 0, or a number read as an id)
			}
		}
		return IMHelper.host != null ? IMHelper.host.getLang(key) : key;
	}
}
