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
		
		// Only notice tabs start with the new-message dot taken from BlogDataAccess.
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
	 * The write button belongs to the latest player and game activity tabs only.
	 */
	public boolean isShowWriteBtn() {
		return mDataType == BlogConstants.PlayerLatest 
				|| mDataType == BlogConstants.GameActivity;
	}
	
	public boolean isOfficeActivity() {
		return mDataType == BlogConstants.GameActivity;
	}
	
	
	
	private boolean isNoticeTab() {
		return mDataType == BlogConstants.Msg_Type_AtMe
				|| mDataType == BlogConstants.Msg_Type_Reply;
	}
	
	public void setTabTip(boolean isShow) {
		if(isShow) {
			mTabTips.setVisibility(View.VISIBLE);
		} else {
			mTabTips.setVisibility(View.GONE);
		}
	}
}
