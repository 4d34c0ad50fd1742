/*
 * Shows one blog tab as a pull-to-refresh list and keeps it in step with the shared BlogDataAccess
 * singleton. onCreate reads the tab type from the arguments, and init builds one BlogPullListView
 * per type over the lists BlogDataAccess returns, then registers the fragment as a data listener
 * that onDestroy removes. onCreateView attaches every list to the layout and hides all but the one
 * for mBlogTabType. Pulls and sub-tab switches ask BlogDataAccess for data, and results come back
 * through OnContentChanaged, which refreshes the lists and the empty-data tip. mBlogTabType is the
 * key for every list lookup, so switching sub-tabs on player pages means reassigning it.
 */
package com.obsatix.im.view.blog;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatix.im.R;
import com.obsatix.im.controller.IMInterface;
import com.obsatix.im.model.LanguageManager;
import com.obsatix.im.view.blog.net.NetCallbackListener;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One page of the blog tabs. The tab type from the arguments picks the lists. Player tabs (latest
 * and hot) keep both lists in this one fragment and switch between them with the sub-tab buttons. Every
 * other type keeps a single list keyed by its own type.
 */
public class BlogOfficePageFragment extends Fragment implements NetCallbackListener.OnContentChanagedListener {

	/**
	 * Argument key for the tab type, stored by newInstance and read back in onCreate.
	 */
	public static final String ARG_PAGE = "BlogCenterFragment";
	/**
	 * Current tab type and the key into mPullListView_Tabs. On player pages it changes between
	 * PlayerLatest and PlayerHot when the sub-tab buttons are pressed.
	 */
	private int mBlogTabType;
	private RelativeLayout mWidgetLayout;
	private TextView mTV_NoMsgTip;


	private View mSubTabBar;
	private Button mSubTabNewBtn;
	private Button mSubTabHotBtn;
	/**
	 * List wrappers keyed by tab type, with two entries on player pages and one on other pages.
	 * init fills it in onCreate, so it is ready before onCreateView attaches the views.
	 */
	private HashMap<Integer, BlogPullListView> mPullListView_Tabs = new HashMap<Integer, BlogPullListView>();

	public static BlogOfficePageFragment newInstance(int page) {
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, page);
		BlogOfficePageFragment fragment = new BlogOfficePageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments is used without a null check, so the fragment must be made through
		// newInstance or be given the same argument.
		mBlogTabType = getArguments().getInt(ARG_PAGE);
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the visible list when the fragment comes back, since its data may have changed
		// in the meantime.
		if(getCurBlogPullListView() != null)
		{
			getCurBlogPullListView().notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		// Removes the listener added in init, so BlogDataAccess stops calling back into this
		// fragment.
		BlogDataAccess.getInstance().removeDataListener(this);
		super.onDestroy();
	}

	private boolean isPlayerTab() {
		return mBlogTabType == BlogConstants.PlayerHot 
				|| mBlogTabType == BlogConstants.PlayerLatest;
	}

	public boolean isOfficeActivity() {
		return mBlogTabType == BlogConstants.GameActivity;
	}

	/**
	 * The hot player tab never loads more on scroll. Every other tab does.
	 */
	private boolean isNeedLoadMore() {
		return mBlogTabType != BlogConstants.PlayerHot;
	}

	private void init() {
		// Both player lists are built now, whichever of the two the fragment started on. Switching
		// sub-tabs then only toggles visibility. The keys must match the values onTabToHot and
		// onTabToLastest assign to mBlogTabType.
		if (isPlayerTab()) {
			ArrayList<BlogDataItem> datasource_hot = BlogDataAccess.getInstance().getListData_PlayerHot();
			mPullListView_Tabs.put(BlogConstants.PlayerHot,
					new BlogPullListView(datasource_hot));

			ArrayList<BlogDataItem> datasource_latestt = BlogDataAccess.getInstance().getListData_PlayerLatest();
			mPullListView_Tabs.put(BlogConstants.PlayerLatest,
					new BlogPullListView(datasource_latestt));

		} else {
			ArrayList<BlogDataItem> datasource_tab = BlogDataAccess.getInstance().getListData(mBlogTabType);
			mPullListView_Tabs.put(mBlogTabType,
					new BlogPullListView(datasource_tab));
		}

		BlogDataAccess.getInstance().addDataListener(this);
	}

 
	public void  onTabChanaged() {
		// Does nothing when the current type has no list, for example the hot tab on a non-player page.
		if (mPullListView_Tabs.containsKey(mBlogTabType)) {
			getCurrentPullListView().setVisibility(View.VISIBLE);
			// Pull-up loading stays off in both branches. Only scroll loading is toggled, and it
			// is off just for the hot tab.
			if (isNeedLoadMore()) {
				getCurrentPullListView().setPullLoadEnabled(false);
				getCurrentPullListView().setScrollLoadEnabled(true);
			} else {
				getCurrentPullListView().setPullLoadEnabled(false);
				getCurrentPullListView().setScrollLoadEnabled(false);
			}

			setViewTips();

			// An empty list starts the first fetch for this type. A list that already has items is
			// left to reloadData or the pull handlers.
			if (getCurrentTabListItems().isEmpty()) {
				Log.e("Blog", "getLatestBlogList Tab:" + mBlogTabType);
				BlogDataAccess.getInstance().getLatestBlogList(mBlogTabType);
			}  
		} 
	}

	private PullToRefreshListView getCurrentPullListView() {
		// Valid only after onCreateView, because mPullListView is created in
		// BlogPullListView.initListView.
		return getCurBlogPullListView().mPullListView;
	}

	private BlogPullListView getCurBlogPullListView() {
		return mPullListView_Tabs.get(mBlogTabType);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.im_blog_tab_office_center,
				container, false);

		mWidgetLayout = (RelativeLayout) view
				.findViewById(R.id.hs__messagesListLayout);

		//未加载数据提示
		mTV_NoMsgTip = (TextView) view.findViewById(R.id.blog_no_msg_tips);
		// The tip starts out visible with the generic text. setViewTips later hides it or swaps
		// the text once data arrives.
		mTV_NoMsgTip.setText(LanguageManager.getLangByKey("blog_no_contents_tips"));
		mTV_NoMsgTip.setVisibility(View.VISIBLE);

		mSubTabBar = view.findViewById(R.id.tab_player_sub_tab);
		// Button selection follows the type the page opened on. For example, PlayerHot selects
		// only the hot button.
		if (isPlayerTab()) {
			mSubTabBar.setVisibility(View.VISIBLE);
 
			mSubTabNewBtn = (Button) mSubTabBar.findViewById(R.id.tabNewBtn);
			mSubTabNewBtn.setText(LanguageManager.getLangByKey("blog_tab_title_player_new"));
			mSubTabNewBtn.setSelected(mBlogTabType == BlogConstants.PlayerLatest);
			mSubTabNewBtn.setOnClickListener(onSubTabClickListenr);

			mSubTabHotBtn = (Button) mSubTabBar.findViewById(R.id.tabHotBtn);
			mSubTabHotBtn.setSelected(mBlogTabType == BlogConstants.PlayerHot);
			mSubTabHotBtn.setText(LanguageManager.getLangByKey("blog_tab_title_player_hot"));
			mSubTabHotBtn.setOnClickListener(onSubTabClickListenr);
		} else {
			mSubTabBar.setVisibility(View.GONE);
		}
		// Must run after mWidgetLayout has been found, since every list view is added to it.
		initTabListView();
		return view;
	}

	View.OnClickListener onSubTabClickListenr = new View.OnClickListener() {
		public void onClick(View v) {
			// Rapid repeat taps are ignored as judged by UIHelper.isDoubleClick. Any view other
			// than the new button counts as the hot button.
			if (!UIHelper.isDoubleClick()) {
				if (v.getId() == R.id.tabNewBtn) {
					onTabToLastest();
				} else {
					onTabToHot();
				}
			}
		}
	};

	private void onTabToHot() {
		// The other list is hidden first. onTabChanaged then shows the hot list, which it finds
		// through mBlogTabType, so the field must be reassigned before that call.
		mPullListView_Tabs.get(BlogConstants.PlayerLatest).setVisibility(View.GONE);

		mBlogTabType = BlogConstants.PlayerHot;
		onTabChanaged();

		mSubTabNewBtn.setSelected(false);
		mSubTabHotBtn.setSelected(true);
		// Then asks for items newer than the current top for the chosen type, the same request a
		// pull-down makes.
		reloadData();
	}

	private void onTabToLastest() {
		// Same steps as onTabToHot, in the other direction.
		mBlogTabType = BlogConstants.PlayerLatest;
		mPullListView_Tabs.get(BlogConstants.PlayerHot).setVisibility(View.GONE);

		onTabChanaged();

		mSubTabNewBtn.setSelected(true);
		mSubTabHotBtn.setSelected(false);
		reloadData();
	}

	void reloadData() {
		// A reload is handled as a pull-down.
		loadMoreData(true);
	}

	private ArrayList<BlogDataItem> getCurrentTabListItems() {
		return getCurBlogPullListView().mListItems;
	}

	private void initTabListView() {
		// Every list is built and hidden, and then only the current type's list is shown. On
		// player pages both lists sit in the same layout, one on top of the other.
		for (BlogPullListView pullListView : mPullListView_Tabs.values()) {
			initListView(pullListView);
			pullListView.setVisibility(View.GONE);
		}

		getCurBlogPullListView().setVisibility(View.VISIBLE);
	}

	private void initListView(BlogPullListView blogPullListView) {

		// Creates the pull list view and its adapter over the shared data list, and adds the view
		// to mWidgetLayout.
		blogPullListView.initListView(getActivity(), this, mWidgetLayout);
		ListView mListView = blogPullListView.mPullListView.getRefreshableView();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				Log.d("HGBlog", "onItemClick:" + position);
				// The listener reads the current tab's items rather than this list's own, and only
				// the current list is visible. A position past the end shows a toast instead of
				// opening the detail screen.
				if (position >= getCurrentTabListItems().size()) {
					String text = " Err BlogItem  Size:" + getCurrentTabListItems().size() + "  index out of:" + position;
					Toast.makeText(getActivity(), text , Toast.LENGTH_SHORT).show();
				} else {
					BlogDataItem blogItem = getCurrentTabListItems().get(position);
					IMInterface.showBlogDetailActivity(getActivity(), blogItem, false);
				}

			}
		});

		blogPullListView.mPullListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.d("HGBlog", "onPullDownToRefresh");

				loadMoreData(true);

			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.d("HGBlog", "onPullUpToRefresh");

				loadMoreData(false);
			}

		});


		// Only the official tab fetches on view creation. Other tabs fetch through onTabChanaged
		// when their list is empty.
		if(mBlogTabType == BlogConstants.Official) {
			Log.e("Blog", "getLatestBlogList Tab:" + mBlogTabType);
			BlogDataAccess.getInstance().getLatestBlogList(mBlogTabType);
		}
	}

	private void loadMoreData(boolean isPullDown) {
		Log.e("Blog", "loadMoreData Tab:" + mBlogTabType);
		// With no items there is no timestamp to page from, so it falls back to the first-page
		// request.
		if(getCurrentTabListItems().isEmpty()) {
			BlogDataAccess.getInstance().getLatestBlogList(mBlogTabType);
		} else {
			// td is the anchor timestamp: the top item's for a pull-down and the bottom item's for
			// a pull-up, sent along with the direction flag. Example: with timestamps [500, 400,
			// 300] on an ordinary tab, a pull-down sends 500 with true and a pull-up sends 300
			// with false. On the game activity tab a pull-down sends 400.
			long td = -1;
			if(isPullDown) {
				td = getMt_TopItem();
				Log.w("Blog", "loadMoreData down:true->a.up mt:" + BlogItemViewHelper.formatDateTime(td));			
			} else {
				td = getMt_BottomItem();
				Log.w("Blog", "up loadMoreData down:false->a.down:" + BlogItemViewHelper.formatDateTime(td));			
			}

			BlogDataAccess.getInstance().getMoreBlogList(mBlogTabType, td, isPullDown);
		}
	}

	/**
	 * Timestamp of the top item, or -1 if there is none. The game activity tab reads index 1, so
	 * with only one item it returns -1. Other tabs read index 0.
	 */
	private long getMt_TopItem() {
		long td = -1;

		if(isOfficeActivity()) {
			if(getCurrentTabListItems().size() >= 2) {
				td = getCurrentTabListItems().get(1).modifyTimeStamp;
			}
		} else {
			if(!getCurrentTabListItems().isEmpty()) {
				td = getCurrentTabListItems().get(0).modifyTimeStamp;
			}
		}

		return td;
	}

	private long getMt_BottomItem() {
		int size = getCurrentTabListItems().size();

		// Reads the last item without a bounds check. loadMoreData calls this only after finding
		// the list non-empty.
		return getCurrentTabListItems().get(size -1).modifyTimeStamp;
	}

	private void refreshListUI() {
		Log.w("Blog", "refreshListUI Tab:" + mBlogTabType);
		// hasMoreBlogData decides whether the list still offers loading more. refreshListView also
		// ends any pull in progress.
		getCurBlogPullListView().refreshListView(BlogDataAccess.getInstance().hasMoreBlogData(mBlogTabType));
		setViewTips();
	}

	private void setViewTips() {
		if (getCurrentTabListItems().isEmpty()) {
			mTV_NoMsgTip.setVisibility(View.VISIBLE);

			// An empty game activity tab shows its own text instead of the generic "no contents" tip.
			if(mBlogTabType == BlogConstants.GameActivity) {
				mTV_NoMsgTip.setText(LanguageManager.getLangByKey("blog_activity_not_open"));
			} else {
				mTV_NoMsgTip.setText(LanguageManager.getLangByKey("blog_no_contents_tips"));
			}

		} else {
			mTV_NoMsgTip.setVisibility(View.GONE);
		}
	}

	/**
	 * Called by BlogDataAccess on content changes. The hidden sub-tab's list is refreshed too, so
	 * its adapter and its pull state follow its data.
	 */
	@Override
	public void OnContentChanaged() {
		for (Map.Entry<Integer, BlogPullListView> tab : mPullListView_Tabs.entrySet()) {
			// The current type is skipped here because refreshListUI handles it and also updates
			// the tip.
			if (tab.getKey() != mBlogTabType) {
				tab.getValue().refreshListView(BlogDataAccess.getInstance().hasMoreBlogData(tab.getKey()));
			}
		}
		refreshListUI();
	}



}
