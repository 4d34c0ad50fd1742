package com.obsatix.im.view.blog;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obsatix.im.R;

public class UIHelper {
	private static final long DOUBLE_CLICK_MS = 500;
	private static long lastClickTime = -DOUBLE_CLICK_MS;

	/**
	 * True for a click that comes within half a second of the one before.
	 */
	public static boolean isDoubleClick() {
		long now = SystemClock.uptimeMillis();
		boolean isDouble = now - lastClickTime < DOUBLE_CLICK_MS;
		lastClickTime = now;
		return isDouble;
	}

	/**
	 * A message with one button, exitBtn0; the listener gets the click before the dialog closes.
	 */
	public static void showContentConfirm(Context context, String msg, View.OnClickListener listener) {
		showDialog(context, msg, false, true, true, listener);
	}

	/**
	 * A question with a yes button, exitBtn0, and a no button, exitBtn1; the listener gets either
	 * click before the dialog closes.
	 */
	public static void showYesNoDlg(Context context, String msg, boolean cancelable, boolean cancelOnTouchOutside,
			View.OnClickListener listener) {
		showDialog(context, msg, true, cancelable, cancelOnTouchOutside, listener);
	}

	private static void showDialog(Context context, String msg, boolean withNo, boolean cancelable,
			boolean cancelOnTouchOutside, final View.OnClickListener listener) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.im_blog_confirm_dialog);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		((TextView) dialog.findViewById(R.id.exitMsg)).setText(msg);
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		};
		dialog.findViewById(R.id.exitBtn0).setOnClickListener(onClick);
		View no = dialog.findViewById(R.id.exitBtn1);
		no.setOnClickListener(onClick);
		no.setVisibility(withNo ? View.VISIBLE : View.GONE);
		dialog.show();
	}
}
