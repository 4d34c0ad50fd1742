/*
 * A full-screen activity that shows PreviewBigImageFragment and closes when an image is tapped.
 * The pager pages fetch the closing listener through getListener.
 */
package com.obsatix.im.view.blog;

import android.os.Bundle;
import android.view.View;

import com.obsatix.im.controller.IMHelper;
import com.obsatix.im.view.actionbar.MyActionBarActivity;

public class PreviewBigImage extends MyActionBarActivity {

	private PreviewBigImagePagerFragment.OnClickListener listener ;

	private int currImageIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.fragmentClass = PreviewBigImageFragment.class;

		 IMHelper.toggleFullScreen(true ,  true, PreviewBigImage.this );



		// If the base onCreate throws, the activity finishes at once and the listener stays null.
		try {
			super.onCreate(savedInstanceState);
		} catch (Throwable e) {
			e.printStackTrace();
			finish();
			return;
		}

		keepSystemUIVisible(false);

		listener = new PreviewBigImagePagerFragment.OnClickListener(){

			@Override
			public void onClick() {
				finish();

			}

		};

		actionbarLayout.setVisibility(View.GONE);

		this.setTitle("");
	}

	public PreviewBigImagePagerFragment.OnClickListener  getListener(){
		return listener;
	}



}
