/*
 * Logs a throwable with its stack trace at error level, tag "IM".
 */
package com.obsatix.im.util;

import android.util.Log;

public class LogUtil {
	public static void printException(Throwable e) {
		Log.e("IM", "exception", e);
	}
}
