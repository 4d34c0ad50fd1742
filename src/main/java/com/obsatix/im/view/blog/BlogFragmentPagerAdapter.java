/*
 * Supplies the blog pager's pages. Each page is a BlogOfficePageFragment created for one data type
 * and kept in a map by position, so repeated getItem calls return the same instance. Two parallel
 * arrays map a position to its data type and to its title key.
 */
package com.obsatix.im.view.blog;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obsatix.im.model.LanguageManager;

import java.util.HashMap;

public class BlogFragmentPagerAdapter extends FragmentPagerAdapter {

	// data type shown by each tab
	private final int mTabDataType[] = {
			BlogConstants.Official,
			BlogConstants.PlayerLatest,
			BlogConstants.GameActivity,
			BlogConstants.MyBlog
	};
	private final String mTabName[] = {
			"blog_tab_title_office",
			"blog_tab_title_player",
			"blog_tab_title_activity",
			"blog_tab_title_myblog"
	};
	/**
	 * The page count follows the data-type array. mTabName needs an entry at every index, or
	 * getPageTitle throws.
	 */
	final int PAGE_COUNT = mTabDataType.length;

	private HashMap<Integer, BlogOfficePageFragment> mPageItems = new HashMap<Integer, BlogOfficePageFragment>();
	private Context mContext;

	public BlogFragmentPagerAdapter(FragmentManager fm, Context aContext) {
		super(fm);
		mContext = aContext;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// The first request for a position creates its page (position 2 gets a GameActivity page).
		// Later requests reuse it, which lets BlogFragment reach the live page.
		if (mPageItems.containsKey(position))
		{
			fragment = mPageItems.get(position);
		}else{
			BlogOfficePageFragment frag  = BlogOfficePageFragment.newInstance(mTabDataType[position]);
			mPageItems.put(position, frag);
			fragment = frag;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	@Override
	public CharSequence getPageTitle(int position) {

		// The title key is resolved through LanguageManager on each call.
		return LanguageManager.getLangByKey(mTabName[position]);
	}

	public int getTabDataType(int position)
	{
		return mTabDataType[position];
	}

}
