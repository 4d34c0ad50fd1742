/*
 * Builds the blog screen. It inflates a layout with a ViewPager of pages supplied by
 * BlogFragmentPagerAdapter, binds a TabLayout to it and gives each tab a BlogTabItem view. It
 * registers with BlogDataAccess in onCreateView and unregisters in onDestroy, so data changes can
 * show or hide the write button on the game-activity tab. Page selection updates mCurrentTab and
 * isTabJoinActivity, and these later decide which writing screen opens once checkPost succeeds.
 * The action-bar buttons share one click listener, which is bound again on resume, on tab change
 * and in showWriteButton.
 */
package com.obsatix.im.view.blog;

import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obsatix.im.R;
import com.obsatix.im.controller.IMInterface;
import com.obsatix.im.model.LanguageManager;
import com.obsatix.im.util.ResUtil;
import com.obsatix.im.util.TranslateUtilV2;
import com.obsatix.im.view.actionbar.ActionBarFragment;
import com.obsatix.im.view.blog.net.NetCallbackListener;
import com.obsatix.im.view.blog.net.NetResult;

import org.apache.commons.lang.StringUtils;

public class BlogFragment extends ActionBarFragment implements NetCallbackListener.OnContentChanagedListener {

	private BlogFragmentPagerAdapter pagerAdapter;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private BlogTabItem[] tabs;
	/**
	 * Set only in onPageSelected, and only for tabs that show the write button: true when that tab
	 * isOfficeActivity, otherwise false. showWriteBlogActivity reads it to choose the
	 * join-activity screen over the plain write screen.
	 */
	private boolean isTabJoinActivity = false;
	/**
	 * Index of the last selected page. It stays 0 until onPageSelected fires, so OnContentChanaged
	 * checks the first tab's data type until then.
	 */
	private int mCurrentTab = 0;

	public BlogFragment() {
		System.out.println("new BlogFragment()");
	}

	/**
	 * Tells the buttons apart by comparing the clicked view with the action bar's write and
	 * message buttons. Any other view does nothing.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) {
			if (v.equals(getWriteButton()))
			{
				onClickWriteBlog();
			}else if (v.equals(getBlogMsgButton()))
			{
				onClickShowBlogMsg();
			}
		}
		
	};
	
	
	@Override
	public void onResume()
	{
		// The listeners are attached again, and the new-message tip is shown or hidden from
		// BlogDataAccess's current state, each time the fragment resumes.
		getWriteButton().setOnClickListener(mClickListener);
		getBlogMsgButton().setOnClickListener(mClickListener);
		if (BlogDataAccess.getInstance().hasNewNoticeMsg())
		{
			showBlogNewMsgTips();
		}else{
			hideBlogNewMsgTips();
		}
		super.onResume();
	}
	
	@Override
	public View onCreateViewWithAppContext(LayoutInflater inflater, ViewGroup container) {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View contentView = inflater.inflate(ResUtil.getId(this, "layout", "im_blog_fragmt"), container, false);

		// When the fragment is exiting or BlogActivity has been destroyed, setup is skipped and
		// the bare inflated view is returned. pagerAdapter, tabLayout and tabs then stay null, and
		// no data listener is registered.
		if (!isReadyExit() && !BlogActivity.isDestroyed) {

			getTitleLabel().setText(LanguageManager.getLangByKey("blog_title"));
			BlogDataAccess.getInstance().addDataListener(this);

			showWriteButton();

			pagerAdapter = new BlogFragmentPagerAdapter(activity.getSupportFragmentManager(), activity);
			viewPager = (ViewPager) contentView.findViewById(R.id.blog_viewpager);
			viewPager.setAdapter(pagerAdapter);

			tabLayout = (TabLayout) contentView.findViewById(R.id.blog_sliding_tabs);
			// setupWithViewPager creates one tab per adapter page, so the tabs array sized from
			// getTabCount lines up with the adapter positions used below.
			tabLayout.setupWithViewPager(viewPager);
			tabLayout.setTabMode(TabLayout.MODE_FIXED);
			tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
			int tabColor = activity.getResources().getColor(R.color.hs__blog_tab_color);
			tabLayout.setSelectedTabIndicatorColor(tabColor);

			tabs = new BlogTabItem[tabLayout.getTabCount()];
			LinearLayout.LayoutParams lpff = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			int tabCount = tabLayout.getTabCount();
			TabLayout.Tab tab = null;
			View tabView = null;
			for (int i = 0; i < tabCount; i++)
			{
				tab = tabLayout.getTabAt(i);

				// Each custom tab view takes its data type and title from the adapter at the same
				// index, then fills its tab.
				tabs[i] = new BlogTabItem(activity, pagerAdapter.getTabDataType(i));
				tabs[i].setTabTitle(pagerAdapter.getPageTitle(i));
				tabView =tabs[i].getTabView();
				tab.setCustomView(tabView);
				tabView.setLayoutParams(lpff);
			}

			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

				@Override
				public void onPageScrollStateChanged(int state) {

				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					// This runs on every scroll callback, so onTabChanaged rebinds listeners and
					// refreshes the tip many times during one swipe.
					onTabChanaged(position);
				}

				@Override
				public void onPageSelected(int position) {
					mCurrentTab = position;
					onTabChanaged(position);

					// Tabs without the write button hide it and leave isTabJoinActivity unchanged.
					// The office-activity tab shows it only while the game-activity list has
					// entries.
					if (tabs[position].isShowWriteBtn())
					{
						showWriteButton();
						if (tabs[position].isOfficeActivity())
						{
							if (BlogDataAccess.getInstance().getListData_GameActivity().isEmpty())
							{
								getWriteButton().setVisibility(View.GONE);
							}

							isTabJoinActivity = true;
						}else{
							isTabJoinActivity = false;
						}
					}else{
						getWriteButton().setVisibility(View.GONE);
					}
				}
			});


		}

		return contentView;
	}

	private void onTabChanaged(int aCurrentIndex)
	{

		getBlogMsgButton().setOnClickListener(mClickListener);
		getWriteButton().setOnClickListener(mClickListener);
		getBlogMsgButton().setVisibility(View.VISIBLE);
		updateBlogNewMsgTips();
		// The cast holds because the adapter only creates BlogOfficePageFragment items. getItem
		// returns the cached instance, so the page the pager shows is the one notified.
		BlogOfficePageFragment frg =  (BlogOfficePageFragment) pagerAdapter.getItem(aCurrentIndex);
		frg.onTabChanaged();
	}
	//显示默认标题栏
	protected void showWriteButton()
	{
		// Sets the default bar: edit and return hidden, write and message visible, with listeners
		// bound.
		getEditButton().setVisibility(View.GONE);
		getReturnButton().setVisibility(View.GONE);
		getWriteButton().setVisibility(View.VISIBLE);
		getBlogMsgButton().setVisibility(View.VISIBLE);

		getWriteButton().setOnClickListener(mClickListener);
		getBlogMsgButton().setOnClickListener(mClickListener);
	}

	private void onClickShowBlogMsg()
	{
		System.out.println("onClickShowBlogMsg");
		IMInterface.showBlogNewMsgActivity(activity);
	}

	private void onClickWriteBlog()
	{
		// Posting is permitted or refused through the callback. Both branches go through
		// runOnUiThread before they open an activity or show a dialog.
		BlogDataAccess.getInstance().checkPost(new NetCallbackListener(){

			@Override
			public void onSuccess(NetResult aResult) {
				activity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						showWriteBlogActivity();
					}
				});
			}

			@Override
			public void onFail(NetResult aResult) {
				activity.runOnUiThread(new Runnable(){
					@Override
					public void run() {

						// The error code picks the localized text "BLOG_"+code. E40004 fills in
						// mb_lv and vip_lv. E40005 fills in limit, and a limit of 0 becomes 5
						// (limit 3 shows as 3). Other codes show the text as it is.
						String langKey = aResult.getErrorCode();
						String msg = LanguageManager.getLangByKey("BLOG_"+langKey);
						if (StringUtils.equals("E40004", langKey))
						{
							msg = String.format(msg, aResult.getIntObject("mb_lv"), aResult.getIntObject("vip_lv"));
						}else if (StringUtils.equals("E40005", langKey))
						{
							int limit = aResult.getIntObject("limit");
							if (limit == 0)
								limit = 5;
							msg = String.format(msg, limit);
						}

						// The confirm dialog's click listener is empty, so the button only
						// dismisses it.
						UIHelper.showContentConfirm(getActivity(), msg,
								new View.OnClickListener() {
							@Override
							public void onClick (View v){
							}
						}
						);
					}
				});
			}});
	}

	private void showWriteBlogActivity()
	{
		if (isTabJoinActivity)
		{
			IMInterface.showJoinActivityBlogActivity(activity);	
		}else{
			IMInterface.showWriteBlogActivity(activity);
		}
	}

	@Override
	public void onDestroy() {

		// Guarded because the button may be absent by the time the fragment is destroyed.
		if(getWriteButton()!=null){
			getWriteButton().setOnClickListener(null);
		}
		
		TranslateUtilV2.removeAllListener();
		// Removes the registration made in onCreateView so BlogDataAccess no longer calls
		// OnContentChanaged.
		BlogDataAccess.getInstance().removeDataListener(this);
		super.onDestroy();
	}

	@Override
	public void OnContentChanaged() {
		// pagerAdapter is set whenever this runs, because registration happens only in the setup
		// branch. Only the game-activity tab reacts: the write button is visible exactly when that
		// list is non-empty.
		if (pagerAdapter.getTabDataType(mCurrentTab) == BlogConstants.GameActivity)
		{
			if (BlogDataAccess.getInstance().getListData_GameActivity().isEmpty())
			{
				getWriteButton().setVisibility(View.GONE);
			}else{
				getWriteButton().setVisibility(View.VISIBLE);
			}
		}
	}

}
