/*
 * Produces and persists a device identifier in the private "g_preferences" store. getUid either
 * returns the stored value or, on an empty cache, builds one from OpenUDID plus the publish
 * channel, saves it and raises isNewInstallDevice. Preference access goes through
 * Jni.getGameActivity(). SHA1 and toHexString turn a string into a lowercase hex digest.
 */
package org.cocos2dx.ext;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.OpenUDID.OpenUDID_manager;
import org.obsatix.util.GameContext;

public class Udid {

	public static boolean isNewInstallDevice = false;

	/**
	 * Reads the same stored key as getStoredDeviceId; nothing platform-specific is fetched here.
	 */
	public static String get3rdPlatformUID() {
		return getStoredDeviceId();
	}

	private static final String PREF_KEY_HG_DEV_ID = "com.hts.ams.uid";
	private static final String PREF_SETTING_DEVICE = "g_preferences";

	public static String getStoredDeviceId() {
		String savedDeviceId = null;
		try {
			Activity theContext = Jni.getGameActivity();
			SharedPreferences pref = theContext.getSharedPreferences(PREF_SETTING_DEVICE, Context.MODE_PRIVATE);
			if (pref != null) {
				savedDeviceId = pref.getString(PREF_KEY_HG_DEV_ID, "");
			}
			// Stored values of three characters or fewer count as absent, and any exception, such
			// as a missing activity, also yields "".
			if (!TextUtils.isEmpty(savedDeviceId) && savedDeviceId.length() > 3) {
				return savedDeviceId;
			}

		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Unlike the read path, exceptions here are not caught; commit writes synchronously.
	 */
	public static void saveUid(String uid) {
		Activity activity = Jni.getGameActivity();
		SharedPreferences settings = activity.getSharedPreferences(PREF_SETTING_DEVICE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREF_KEY_HG_DEV_ID, uid);
		editor.commit();
	}

	public static String getUid() {
		String deviceID = "";
		// In this mode an empty result is returned as is, with nothing generated or saved.
		if (GameContext.getGamePublisher().isUsing3rdPlatformUID()) {
			deviceID = get3rdPlatformUID();
		} else {
			deviceID = getStoredDeviceId();// cache id
			if (TextUtils.isEmpty(deviceID)) {
				// Set whenever the cache is empty, even if no id can be built below.
				isNewInstallDevice = true;

				// When OpenUDID is not initialized, "" is saved, so the next call again finds the
				// cache empty.
				if (TextUtils.isEmpty(deviceID) && OpenUDID_manager.isInitialized()) {
					String publishChannel = GameContext.getGamePublisher().getPublishChannel();
					// For example, OpenUDID "abc" on channel "ams_cn" gives "abc_hg_ams_gp".
					if ("ams_cn".equals(publishChannel)) {
						publishChannel = "hg_ams_gp";
					}
					deviceID = OpenUDID_manager.getOpenUDID() + "_" + publishChannel;
				}
				saveUid(deviceID);
			}
		}
		return deviceID;
	}

	public static String SHA1(String data) {
		byte[] digest;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			// Bytes come from the platform default charset.
			byte[] bytes = data.getBytes();

			md.update(bytes);
			digest = md.digest();

			return toHexString(digest);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}

	}

	/** Convert the specified byte array to hexidecimal string representation. */
	public static String toHexString(byte[] keyData) {
		if (keyData == null) {
			return null;
		}
		int expectedStringLen = keyData.length * 2;
		StringBuilder sb = new StringBuilder(expectedStringLen);
		// Masking with 0xff maps signed bytes to 0–255, e.g. -1 becomes 255, written "ff"; a null
		// array gives null and an empty one "".
		for (int i = 0; i < keyData.length; i++) {
			// convert the byte to hex format
			String hexStr = Integer.toString(keyData[i] & 0x00ff, 16);
			// Values below 16 are padded, e.g. 10 becomes "a", then "0a".
			if (hexStr.length() == 1) {
				hexStr = "0" + hexStr;
			}
			sb.append(hexStr);
		}

		return sb.toString();
	}

}
