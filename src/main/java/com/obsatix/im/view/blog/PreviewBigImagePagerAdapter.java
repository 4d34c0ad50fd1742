/*
 * Feeds a ViewPager one PreviewBigImagePagerFragment for each path, created on demand at its
 * position.
 */
package com.obsatix.im.view.blog;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * One page per image path; a tap on a page goes to the PreviewBigImage that shows them.
 */
public class PreviewBigImagePagerAdapter extends FragmentPagerAdapter {
	private final Context mContext;
	private String[] imagePath = new String[0];

	public PreviewBigImagePagerAdapter(FragmentManager fm, Context aContext) {
		super(fm);
		mContext = aContext;
	}

	public void setImagePath(String[] imagePath) {
		// A null array is stored as an empty one, so getCount returns 0 instead of throwing.
		this.imagePath = imagePath == null ? new String[0] : imagePath;
	}

	@Override
	public Fragment getItem(int position) {
		PreviewBigImagePagerFragment page = new PreviewBigImagePagerFragment(imagePath[position]);
		// Only a PreviewBigImage context passes its listener on, so pages in any other context get
		// no listener.
		if (mContext instanceof PreviewBigImage) {
			page.setListener(((PreviewBigImage) mContext).getListener());
		}
		return page;
	}

	@Override
	public int getCount() {
		return imagePath.length;
	}
}
