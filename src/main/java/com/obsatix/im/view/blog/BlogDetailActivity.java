/*
 * Hosts BlogDetailFragment in full screen like BlogActivity, but does not clear shared blog data
 * or track a destroyed flag.
 */
package com.obsatix.im.view.blog;

import android.os.Bundle;

import com.obsatix.im.controller.IMHelper;
import com.obsatix.im.view.actionbar.MyActionBarActivity;

public class BlogDetailActivity extends MyActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		fragmentClass   = BlogDetailFragment.class;
		IMHelper.toggleFullScreen(true, true,this);
		
		super.onCreate(savedInstanceState);
		keepSystemUIVisible(false);
	}
	
}
