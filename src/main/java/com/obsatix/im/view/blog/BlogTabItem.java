package com.obsatix.im.view.blog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatix.im.R;

/**
 * Header view for one blog tab. The data type decides the badge and the write button.
 */
public class BlogTabItem {
	private View mTabView;
	private TextView mTvTitle;
	private ImageView mTabTips;
	private int mDataType;
	
	public BlogTabItem(Context context, int dataType) {
		mDataType = dataType;
		mTabView = LayoutInflater.from(context).inflate(
				R.layout.im_blog_tab_item, null);
		mTvTitle = (TextView) mTabView.findViewById(R.id.tabTextView);
		mTabTips = (ImageView) mTabView.findViewById(R.id.tabTips);
		
		// Only notice tabs (100, 101) start with the new-message dot taken from BlogDataAccess.
		// Others start hidden until setTabTip is called.
		if(isNoticeTab())
		{
			boolean hasNewMsg = BlogDataAccess.getInstance().hasNewNoticeMsg(mDataType);
			setTabTip(hasNewMsg);
		}
		else
		{
			setTabTip(false);
		}
	} 

	public View getTabView() {
		return mTabView;
	}

	public void setTabTitle(CharSequence title) {
		mTvTitle.setText(title);
	}

	/**
	 * The write button belongs to tabs 1 and 5 only.
	 */
	public boolean isShowWriteBtn() {
		return mDataType == 1 
				|| mDataType == 5;
	}
	
	public boolean isOfficeActivity() {
		return mDataType == 5;
	}
	
	
	
	private boolean isNoticeTab() {
		return mDataType == 101
				|| mDataType == 100;
	}
	
	public void setTabTip(boolean isShow) {
		if(isShow) {
			mTabTips.setVisibility(View.VISIBLE);
		} else {
			mTabTips.setVisibility(View.GONE);
		}
	}
}
