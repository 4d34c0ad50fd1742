/*
 * Buffers debug log lines and throwable details in one shared list, and can offer to send them to
 * Helpshift support. d() only records lines; tryReportLog() records them and, when given an
 * activity, shows an OK/Cancel dialog whose OK runs doReportIssue. doReportIssue joins the buffer
 * into custom metadata tagged with TAG, empties it, and opens a Helpshift conversation.
 */
package org.cocos2dx.ext;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.helpshift.HelpshiftBridge;
import com.helpshift.support.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TrackUploadImg {
	static final String TAG = "UploadHead";
	/**
	 * Single add and clear calls are synchronized, but iterating must lock the list, as
	 * doReportIssue does; entries pile up until clear or a report.
	 */
	static List<String> logList = Collections.synchronizedList(new ArrayList<String>());

	public static void clear() {
		logList.clear();
	}

	public static void d(final String log) {
		Log.d(TAG, log);
		logList.add(log);
	}

	public static void d(final String log, final Throwable tr) {
		Log.d(TAG, log, tr);
		logList.add(log);
		if (tr != null) {
			tr.printStackTrace();
			logList.add(tr.toString());
			if (tr.getMessage() != null) {
				logList.add(tr.getMessage());
			}
			StackTraceElement[] ste = tr.getStackTrace();
			for (StackTraceElement elem : ste) {
				logList.add("  at " + elem.getClassName() + "." + elem.getMethodName() + "()+" + elem.getLineNumber());
			}
		}
	}

	public static void tryReportLog(final Activity ctx, final String log) {
		// Only this overload writes at error level; the three-argument form just buffers and
		// prompts.
		Log.e(TAG, log);

		tryReportLog(ctx, log, null);
	}

	public static void tryReportLog(final Activity ctx, final String log, final Throwable tr) {
		logList.add(log);
		if (tr != null) {
			tr.printStackTrace();
			logList.add(tr.toString());
			if (tr.getMessage() != null) {
				logList.add(tr.getMessage());
			}
			StackTraceElement[] ste = tr.getStackTrace();
			for (StackTraceElement elem : ste) {
				logList.add("  at " + elem.getClassName() + "." + elem.getMethodName() + "()+" + elem.getLineNumber());
			}
		}

		// With a null activity the lines are buffered and no dialog appears.
		if (ctx != null) {
			ctx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Dialog dialog = new AlertDialog.Builder(ctx).setMessage("Error! report to slove ?")
							.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dlg, int which) {
									dlg.dismiss();
								}
							}).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dlg, int which) {
									doReportIssue();
								}
							}).create();
					dialog.show();
				}
			});
		}
	}

	public static void doReportIssue() {
		HashMap<String, HashMap> config = new HashMap<String, HashMap>();
		HashMap<String, Object> metaData = new HashMap<String, Object>();
		String[] tags = { TAG };
		metaData.put("hs-tags", tags);
		StringBuilder logMsg = new StringBuilder();
		// Reading and clearing under one lock keeps lines added in between from being dropped
		// unsent.
		synchronized (logList) {
			for (String str : logList) {
				// Entries ["a","b"] become "a;b;".
				logMsg.append(str).append(";");
			}
			logList.clear();
		}
		metaData.put("Logs", logMsg.toString());
		config.put("hs-custom-metadata", metaData);
		HelpshiftBridge.showConversation(config);
	}
}
