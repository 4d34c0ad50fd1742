/*
 * Holds one blog list: the data list received from BlogOfficePageFragment, the pull-to-refresh
 * view, and the adapter over that data. The constructor only stores the data. initListView must
 * run before setVisibility or refreshListView, since both use the view and adapter it creates.
 */
package com.obsatix.im.view.blog;

import android.app.Activity;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obsatix.im.R;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;

public class BlogPullListView {
	/**
	 * Replaced by the list passed to the constructor. The adapter wraps that same object.
	 */
	public ArrayList<BlogDataItem> mListItems = new ArrayList<BlogDataItem>();
	public PullToRefreshListView mPullListView;
	public BlogMsgAdapter mBlogMsgAdapter;

	public BlogPullListView(ArrayList<BlogDataItem> listItems) {
		mListItems = listItems;
	}

	public void notifyDataSetChanged() {
		if(mBlogMsgAdapter != null) {
			mBlogMsgAdapter.notifyDataSetChanged();
		}
	}

	public void setVisibility(int visibility) {
		mPullListView.setVisibility(visibility);
	}
	
	

	public void initListView(Activity activity,
			BlogOfficePageFragment fragment, RelativeLayout rootLayout) {

		mPullListView = new PullToRefreshListView(activity);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		rootLayout.addView(mPullListView);

		mPullListView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		ListView mListView = mPullListView.getRefreshableView();
		mBlogMsgAdapter = new BlogMsgAdapter(fragment,R.layout.im_blog_msg_item,
				mListItems);

		mListView.setAdapter(mBlogMsgAdapter);

		mListView.setClickable(true);
	}

	public void refreshListView(boolean hasMoreData) {
		mBlogMsgAdapter.notifyDataSetChanged();
		// Both pull states are ended because a refresh may be answering either a pull-down or a
		// pull-up.
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		
		mPullListView.setHasMoreData(hasMoreData);

 
	}

}
