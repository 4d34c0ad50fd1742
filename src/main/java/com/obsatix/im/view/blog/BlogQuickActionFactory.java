/*
 * Builds the popup menu for a blog item, which holds only a report entry with id ID_REPORT.
 * Callers match a clicked item's id against these constants.
 */
package com.obsatix.im.view.blog;

import android.app.Activity;

import com.obsatix.im.model.LanguageManager;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class BlogQuickActionFactory {
	public static final int ID_REPORT = 1;
	public static final int ID_COLLECT = 2;
	private static Activity activity;

	public static QuickAction  createQuickAction(Activity activity , boolean showCollecton, int orientation) {
		// A new QuickAction is built on each call, and the activity is also kept in a static
		// field.
		BlogQuickActionFactory.activity = activity;

		QuickAction quickAction = new QuickAction(activity,
				orientation);

		ActionItem reportItem = new ActionItem(ID_REPORT, LanguageManager.getLangByKey("blog_report_label"));
		quickAction.addActionItem(reportItem);
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {
 
			}
		});
		return quickAction;
	}
}
