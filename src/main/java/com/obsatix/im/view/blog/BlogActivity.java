/*
 * Hosts the blog screen with BlogFragment in full screen, and wipes the shared BlogDataAccess data
 * when destroyed.
 */
package com.obsatix.im.view.blog;

import android.os.Bundle;

import com.obsatix.im.controller.IMHelper;
import com.obsatix.im.view.actionbar.MyActionBarActivity;

public class BlogActivity extends MyActionBarActivity {
	/**
	 * Static, so shared by every instance: it starts true, goes false in onCreate and goes back to
	 * true in onDestroy.
	 */
	public static boolean isDestroyed = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		isDestroyed = false;
		fragmentClass = BlogFragment.class;
		IMHelper.toggleFullScreen(true, true, this);

		super.onCreate(savedInstanceState);
		keepSystemUIVisible(false);
	}

	@Override
	protected void onDestroy() {
		//退出后 完全清除数据
		BlogDataAccess.getInstance().clear();

		isDestroyed = true;
		super.onDestroy();
	}

	
}
