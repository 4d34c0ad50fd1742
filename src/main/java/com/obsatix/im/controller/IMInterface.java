/*
 * Static entry points that join the game and the blog screens through IMHelper's static fields.
 * init must run first: showBlogActivity returns at once without a registered activity, and it
 * reads the host. The other methods take the current activity. All but the preview pass their data
 * as static setters on the target fragment rather than as intent extras, then start the screen.
 */
package com.obsatix.im.controller;

import android.app.Activity;
import android.content.Intent;

import com.obsatix.im.host.GameHost;
import com.obsatix.im.host.IHost;
import com.obsatix.im.model.ConfigManager;
import com.obsatix.im.model.UserManager;
import com.obsatix.im.view.actionbar.MyActionBarActivity;
import com.obsatix.im.view.blog.BlogActivity;
import com.obsatix.im.view.blog.BlogDataItem;
import com.obsatix.im.view.blog.BlogDetailActivity;
import com.obsatix.im.view.blog.BlogDetailFragment;
import com.obsatix.im.view.blog.BlogNoticeMsgActivity;
import com.obsatix.im.view.blog.PreviewBigImage;
import com.obsatix.im.view.blog.WriteBlogActivity;
import com.obsatix.im.view.blog.WriteBlogFragment;

/**
 * The blog's entry points: the game activity registers itself, the game opens and closes the
 * blog, and the blog screens open one another.
 */
public class IMInterface implements IJniInterface {

	/**
	 * Overwrites any earlier registration; IMHelper.clearHostActivity clears only the activity.
	 */
	public static void init(Activity activity, IHost host, IMSmartFoxInterface smartFoxProxy) {
		IMHelper.hostActivity = activity;
		IMHelper.host = host;
		IMHelper.smartFoxProxy = smartFoxProxy;
	}

	/**
	 * Called by the game: opens the blog home for the signed-in player, when the game allows it.
	 */
	public static void showBlogActivity() {
		final Activity activity = IMHelper.hostActivity;
		// The null check runs first, so host is only read when an activity is registered.
		if (activity == null || !IMHelper.host.canShowBlog()) {
			return;
		}
		String lang = GameHost.getPlayerLang();
		// Language and user are stored in the shared managers before BlogActivity starts.
		ConfigManager.getInstance().gameLang = lang;
		UserManager.getInstance().setCurrentUserLang(lang);
		UserManager.getInstance().setCurrentUserId(IMHelper.host.getCurrentUserId(), 0);
		// runOnUiThread runs this at once on the UI thread, and otherwise posts it there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(new Intent(activity, BlogActivity.class));
			}
		});
	}

	public static void exitBlogActivity() {
		MyActionBarActivity.exitAll();
	}

	public static void showBlogDetailActivity(Activity activity, BlogDataItem item, boolean scrollToComments) {
		// The item and the scroll request travel as static fields of BlogDetailFragment. The
		// scroll flag is set here only when true, so any earlier value is otherwise left as it
		// was.
		BlogDetailFragment.setBlogItem(item);
		if (scrollToComments) {
			BlogDetailFragment.scrollToCommentsList(true);
		}
		activity.startActivity(new Intent(activity, BlogDetailActivity.class));
	}

	public static void showPreviewBigImageActivity(Activity activity, Intent intent) {
		// Reuses the caller's intent with its extras, only retargeting it to PreviewBigImage.
		intent.setClass(activity, PreviewBigImage.class);
		activity.startActivity(intent);
	}

	public static void showEditBlogActivity(Activity activity, BlogDataItem item) {
		showWriteBlogActivity(activity, item, false);
	}

	public static void showWriteBlogActivity(Activity activity) {
		showWriteBlogActivity(activity, null, false);
	}

	public static void showJoinActivityBlogActivity(Activity activity) {
		showWriteBlogActivity(activity, null, true);
	}

	/**
	 * The public overloads differ only in these two values: editing passes the item, writing
	 * passes neither, and joining passes only the flag. Both are set on every call, so a new post
	 * never inherits an earlier edit item.
	 */
	private static void showWriteBlogActivity(Activity activity, BlogDataItem editItem, boolean joinActivity) {
		WriteBlogFragment.setEditBlogDataItem(editItem);
		WriteBlogFragment.setJoinActivity(joinActivity);
		activity.startActivity(new Intent(activity, WriteBlogActivity.class));
	}

	public static void showBlogNewMsgActivity(Activity activity) {
		activity.startActivity(new Intent(activity, BlogNoticeMsgActivity.class));
	}
}
