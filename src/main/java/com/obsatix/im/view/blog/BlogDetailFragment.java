/*
 * Shows one blog post with its comments in a pull-to-refresh list, and lets the user like, report
 * and post comments that mention other users. The post comes from a static field set by
 * setBlogItem before the fragment starts. onViewCreated wires the buttons only when that field is
 * set, and initListView builds the list with the post's view as header and an empty-comments tip
 * as footer. Network callbacks update the shared blogItem and call notifyDataChanaged, which posts
 * refreshUI to the UI thread. Typing rebuilds mListReplyUserId from @names, sending rebuilds it
 * again while turning the text into escaped HTML, and onDestroy clears the static post and removes
 * the listeners.
 */
package com.obsatix.im.view.blog;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatix.im.R;
import com.obsatix.im.controller.IMInterface;
import com.obsatix.im.model.LanguageManager;
import com.obsatix.im.model.UserInfo;
import com.obsatix.im.model.UserManager;
import com.obsatix.im.util.ResUtil;
import com.obsatix.im.util.TranslateUtilV2;
import com.obsatix.im.view.actionbar.ActionBarFragment;
import com.obsatix.im.view.blog.net.NetCallbackListener;
import com.obsatix.im.view.blog.net.NetResult;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

import net.londatiga.android.QuickAction;

import org.apache.commons.lang.StringUtils;

/**
 * Implements OnClickListener so one onClick serves the share, comment, like, send and edit views,
 * and OnContentChanagedListener so content changes reported by BlogDataAccess refresh the screen.
 */
public class BlogDetailFragment extends ActionBarFragment implements View.OnClickListener, NetCallbackListener.OnContentChanagedListener {
	private ListView mListView;
	private PullToRefreshListView mPullListView;
	private View mBlogDetailView;
	private View mCommentsEmptyTipsView;
	/**
	 * Static so setBlogItem can hand the post over before the fragment exists; every method here
	 * reads this one shared instance, and onDestroy resets it to null.
	 */
	private static BlogDataItem blogItem;

	private RelativeLayout mCommentsListLayout;
	private View mSendCommentsWidget;
	private Button mCommentsBtn;
	private EditText mCommentsEdt;

	private Button mBtn_share;
	private Button mBtn_comments;
	private Button mBtn_like;
	private ImageView mBtn_like_img;
	private TextView mBtn_like_text;

	private UserInfo mReplyToAppointUser;
	private boolean isReplyToAppointUser = false;

	BlogCommentsAdapter mCommentsAdapter;
	/**
	 * One-shot flag consumed by the next refreshUI, which scrolls to the comments and clears it;
	 * setBlogItem also resets it.
	 */
	private static boolean isScrollToComments = false;

	/**
	 * Uids of users mentioned in the current draft, handed to sendComment; rebuilt on every text
	 * change by finHasAtUsers and again by getHtmlCommnet before sending.
	 */
	private ArrayList<String> mListReplyUserId = new ArrayList<String>();

	public static void setBlogItem(BlogDataItem item) {
		blogItem = item;
		isScrollToComments = false;
	}
	
	/**
	 * Sets the flag to true whatever the argument; it must be called after setBlogItem, which
	 * clears the flag.
	 */
	public static void scrollToCommentsList(boolean flag){
		isScrollToComments = true;
	}

	@Override
	public void onDestroy() {
		// With the static post cleared, a recreated fragment shows nothing until setBlogItem is
		// called again.
		blogItem = null;
		TranslateUtilV2.removeAllListener();
		// mCommentsEdt and mCommentsBtn are only assigned when onViewCreated found a post, so this
		// one check covers both.
		if (mCommentsEdt != null) {
			mCommentsEdt.removeTextChangedListener(mTextWatcher);
			mCommentsBtn.setOnClickListener(null);
		}

		BlogDataAccess.getInstance().removeDataListener(this);
		BlogDataAccess.getInstance().removeCmdListener(BlogConstants.NET_CMD_VIEW_BLOG, BlogConstants.NET_CMD_LIKE_BLOG, BlogConstants.NET_CMD_SEND_COMMENT, BlogConstants.NET_CMD_REPORT_BLOG);

		if (mCommentsAdapter != null) {
			mCommentsAdapter.destory();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((BlogDetailActivity) getActivity()).fragment = this;

		addDataListener();
	}

	private void addDataListener() {
		BlogDataAccess.getInstance().addDataListener(this);
	}

	@Override
	public View onCreateViewWithAppContext(LayoutInflater inflater, ViewGroup container) {
		// Inflated without a parent because initListView attaches them later as the list header
		// and footer.
		mBlogDetailView = (View) inflater.inflate(R.layout.im_blog_msg_item, null);
		mCommentsEmptyTipsView = (View) inflater.inflate(R.layout.im_blog_no_comments_foot_tips, null);

		TextView blog_no_msg_tips = (TextView) mCommentsEmptyTipsView.findViewById(R.id.blog_no_msg_tips);
		if (!isReadyExit()) {
			blog_no_msg_tips.setText(LanguageManager.getLangByKey("blog_no_comments_tips"));
		}

		// The fragment's root layout is looked up by name through ResUtil rather than through an R
		// constant.
		return (View) inflater.inflate(ResUtil.getId(this, "layout", "im_blog_detail_fragmt"), container, false);
	}

	public BlogDetailActivity getBlogDetailActivity() {
		return (BlogDetailActivity) activity;
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		this.getTitleLabel().setText(LanguageManager.getLangByKey("blog_detail_title"));
		// Without a post nothing is wired, and the send widget, like button and list stay unset.
		if (blogItem != null) {
			// The report menu is offered only for posts that are neither official nor the user's
			// own.
			if (!blogItem.isOffice()) {
				if (!blogItem.isMySelfBlog()) {
					getEditButton().setVisibility(View.VISIBLE);
					getEditButton().setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// action id 1 is the report action
							QuickAction quickAction = BlogQuickActionFactory.createQuickAction(getActivity(), true, QuickAction.VERTICAL);
							quickAction.setOnActionItemClickListener(mOnActionClickListener);
							quickAction.show(v);
						}

					});
				}
			}

			mCommentsListLayout = (RelativeLayout) view.findViewById(R.id.hs__commnetListLayout);

			mSendCommentsWidget = (View) view.findViewById(R.id.blog_send_comments_widget);
			mCommentsBtn = (Button) mSendCommentsWidget.findViewById(R.id.blog_sendCommentsBtn);
			mCommentsEdt = (EditText) mSendCommentsWidget.findViewById(R.id.blog_commentsText);
			mCommentsEdt.addTextChangedListener(mTextWatcher);
			mCommentsBtn.setOnClickListener(this);
			// The input starts hidden; the comment button or a reply request shows it.
			mSendCommentsWidget.setVisibility(View.GONE);

			mBtn_share = (Button) view.findViewById(R.id.btn_share);
			TextView btn_share_text = (TextView) view.findViewById(R.id.btn_share_text);
			btn_share_text.setText(LanguageManager.getLangByKey("blog_share_label"));

			mBtn_comments = (Button) view.findViewById(R.id.btn_comments);
			TextView btn_comment_text = (TextView) view.findViewById(R.id.btn_comment_text);
			btn_comment_text.setText(LanguageManager.getLangByKey("blog_comments_label"));

			mBtn_like = (Button) view.findViewById(R.id.btn_like);
			mBtn_like_img = (ImageView) view.findViewById(R.id.btn_like_img);
			mBtn_like_text = (TextView) view.findViewById(R.id.btn_like_text);
			mBtn_like_text.setText(LanguageManager.getLangByKey("blog_like_label"));

			mBtn_share.setOnClickListener(this);
			mBtn_comments.setOnClickListener(this);
			mBtn_like.setOnClickListener(this);

			TextView blog_sendCommentsBtn_text = (TextView) view.findViewById(R.id.blog_sendCommentsBtn_text);
			blog_sendCommentsBtn_text.setText(LanguageManager.getLangByKey("105302"));
			mCommentsBtn.setText(LanguageManager.getLangByKey("105302"));
			blog_sendCommentsBtn_text.setVisibility(View.GONE);

			// Any touch on the fragment hides the keyboard; returning false leaves the event to
			// other handlers.
			fragmentLayout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyBoard();
					return false;
				}

			});

			refreshMainUI();
			initListView();
		}
	}

	private void initListView() {
		mPullListView = new PullToRefreshListView(activity);
		 mPullListView.setPullLoadEnabled(false);
		 mPullListView.setScrollLoadEnabled(true);
		mCommentsListLayout.addView(mPullListView);

		mPullListView.setBackgroundColor(activity.getResources().getColor(R.color.hs__blog_item_bg_color));
		mPullListView.setLayoutParams(new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		mListView = mPullListView.getRefreshableView();
		// The post view is the list header, so ListView position 0 is the post and comments start
		// at position 1.
		mListView.addHeaderView(mBlogDetailView);
		mListView.addFooterView(mCommentsEmptyTipsView);
		mListView.setBackgroundColor(activity.getResources().getColor(R.color.hs__blog_comment_item_bg_color));
		// The adapter is given blogItem.commentList; refreshUI calls notifyDataSetChanged after
		// each load so merged comments appear.
		mCommentsAdapter = new BlogCommentsAdapter(this, R.layout.im_blog_comments_item, blogItem.commentList);
		mListView.setAdapter(mCommentsAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

			}

		});

		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.d("HGBlog", "onPullDownToRefresh");
				// Pull-down asks for comments newer than the latest one known; pull-up asks for
				// older ones.
				loadMoreData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.d("HGBlog", "onPullUpToRefresh");
				loadMoreData(false);
			}

		});

		// The first load is a pull-down request for the newest comments.
		loadMoreData(true);

		mSendCommentsWidget.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mSendCommentsWidget.setVisibility(View.GONE);
				return false;
			}

		});
		
		updateBlogTips();
	}
	
	private void updateBlogTips(){
		// The footer tip shows only when the post has no comments; this runs at setup and after
		// every refresh.
		if(blogItem.commentList.isEmpty()){
			mCommentsEmptyTipsView.setVisibility(View.VISIBLE);
		}else{
			mCommentsEmptyTipsView.setVisibility(View.GONE);
		}
	}

	/**
	 * The cursor is getLatestCommentsMt for newer comments or getLastCommentsMt for older ones;
	 * onSuccess reads the direction back from the result's "down" entry.
	 */
	private void loadMoreData(boolean isPullDown) {
		if (blogItem != null) {
			if (isPullDown) {
				BlogDataAccess.getInstance().getBlogInfo(blogItem, blogItem.getLatestCommentsMt(), isPullDown, mOnLoadedListener);
			} else {
				BlogDataAccess.getInstance().getBlogInfo(blogItem, blogItem.getLastCommentsMt(), isPullDown, mOnLoadedListener);
			}
		}
	}

	private NetCallbackListener mOnLoadedListener = new NetCallbackListener() {

		@Override
		public void onSuccess(NetResult result) {
			Log.e("Blog", "mOnLoadedListener:");
			// Unboxing throws NullPointerException if the result has no "down" entry.
			boolean isPullDown = (Boolean) result.getObject("down");
			BlogDataItem newblogData = (BlogDataItem) result.getObject("blog");
			// Merges the returned comments into the shared post according to the direction.
			blogItem.updateItemComments(newblogData, isPullDown);
			
			// An empty page of older comments means there are no further ones. refreshUI turns this
			// into setHasMoreData. A pull-down asks only for newer ones.
			if (!isPullDown) BlogDataAccess.getInstance().setHasMoreComments(blogItem.id, !newblogData.commentList.isEmpty());
			notifyDataChanaged();

		}

		@Override
		public void onFail(NetResult result) {
			// Refreshing on failure too lets refreshUI end the pull and scroll-load indicators.
			notifyDataChanaged();
		}

	};

	@Override
	public void onClick(View v) {
		// Ignores double taps and clicks when there is no post.
		if (UIHelper.isDoubleClick() || (blogItem == null)) {
			return;
		}
		if (v.getId() == R.id.btn_share) {
			shareSimpleMsg();
			mSendCommentsWidget.setVisibility(View.GONE);
		} else if ( v.getId() == R.id.blog_item_comment_img  || v.getId() == R.id.btn_comments) {
			// The comment button toggles the input widget.
			if (mSendCommentsWidget.getVisibility() == View.VISIBLE) {
				mSendCommentsWidget.setVisibility(View.GONE);
			} else {
				showDefaultInputCommnets();
			}
		} else if (v.getId() == R.id.blog_item_like_img  ||  v.getId() == R.id.btn_like) {
			mSendCommentsWidget.setVisibility(View.GONE);
			// The toast chosen in mLikeListener depends on blogItem.isLiked when the success
			// arrives.
			BlogDataAccess.getInstance().likeBlog(blogItem, mLikeListener);
		} else if (v.getId() == R.id.blog_sendCommentsBtn) {
			String comments = mCommentsEdt.getText().toString();
			// Emptiness is tested on the untrimmed text, so input made only of spaces passes this
			// check and is trimmed by getHtmlCommnet.
			if (comments.isEmpty()) {
				showToastTips("please input your comment");
			} else {
				// getHtmlCommnet also rebuilds mListReplyUserId, which sendComment then receives.
				String htmlComments = getHtmlCommnet();

				mSendCommentsWidget.setVisibility(View.GONE);

				// The outgoing comment is built locally with the current time; the edit box is
				// cleared only when mCommentsListener succeeds.
				BlogCommentItem comment = new BlogCommentItem(htmlComments);
				comment.userInfo.userName = "MySelf:";
				comment.commentTime = System.currentTimeMillis();
				comment.blogId = blogItem.id;
				
				BlogDataAccess.getInstance().sendComment(blogItem, comment, mListReplyUserId, mCommentsListener);
			}
		} else if (v.getId() == R.id.blog_item_edit_btn) {
			IMInterface.showEditBlogActivity(activity, blogItem);
		}
	}

	private NetCallbackListener mLikeListener = new NetCallbackListener() {
		@Override
		public void onSuccess(NetResult result) {
			String langKey;
			// Picks the message key from blogItem.isLiked as it stands when the request completes.
			if (blogItem.isLiked){
				langKey = "BLOG_I40000";
			} else {
				langKey = "BLOG_I40001";
			}
			showToastTips(LanguageManager.getLangByKey(langKey));
			notifyDataChanaged();
		}

		@Override
		public void onFail(NetResult result) {
			showToastTips(LanguageManager.getLangByKey("BLOG_I40002"));
		}

	};
	
	private NetCallbackListener mCommentsListener = new NetCallbackListener() {

		@Override
		public void onSuccess(NetResult result) {
			 // The draft is cleared only on success, so a failed comment stays in the box.
			 mCommentsEdt.setText("");
			 showToastTips(LanguageManager.getLangByKey("BLOG_I40004"));
		}

		@Override
		public void onFail(NetResult result) {
			String errorCode = result.getErrorCode();
			// A server error code becomes the language key "BLOG_" plus the code, so code X looks
			// up BLOG_X; an empty code falls back to a generic failure message.
			if (StringUtils.isNotEmpty(errorCode)){
				showToastTips(LanguageManager.getLangByKey("BLOG_"+errorCode));
			} else{
				showToastTips(LanguageManager.getLangByKey("BLOG_I40005"));
			}
		}
		 
	};
	
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every edit recomputes the mentioned users and the text colour.
			finHasAtUsers(s.toString());
		}

	};
	
	private void showToastTips(final String tips){
		// Posts the toast to the UI thread so network callbacks can call this from any thread.
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
			}
			
		});
	}
	
	/**
	 * Sharing only shows the same localised message used for unhandled menu actions.
	 */
	private void shareSimpleMsg() {
		showToastTips(LanguageManager.getLangByKey("102192"));
	}

	private void refreshMainUI() {
		// Binds the post into the header view and passes this fragment as its click listener,
		// which is how header ids such as blog_item_like_img reach onClick.
		BlogItemViewHelper.praseToUI(activity, mBlogDetailView, blogItem, true, this);

		if (blogItem != null && blogItem.isLiked) {
			mBtn_like_img.setImageResource(R.drawable.ic_blog_like_hlight_style2);
			mBtn_like_text.setText(LanguageManager.getLangByKey("blog_cancel_like_label"));
		} else {
			mBtn_like_img.setImageResource(R.drawable.ic_blog_like_style2);
			mBtn_like_text.setText(LanguageManager.getLangByKey("blog_like_label"));
		}

		mBtn_like_img.setOnClickListener(this);
	}

	/**
	 * Touches views, so it must run on the UI thread; notifyDataChanaged arranges that.
	 */
	private void refreshUI() {
		refreshMainUI();
		mCommentsAdapter.notifyDataSetChanged();

		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		mPullListView.setHasMoreData(blogItem.hasMoreComments());
		
		updateBlogTips();
		
		if(isScrollToComments){
			isScrollToComments = false;
			if (!mCommentsAdapter.isEmpty()) {
				// mCommentsAdapter counts comments only, without the header: with one comment it
				// scrolls to 0, the post, and with two or more it scrolls to 1, the first comment.
				int scrollTo = mCommentsAdapter.getCount() > 1 ? 1 : 0;
				// smoothScrollToPosition needs API level 8; older versions jump there with
				// setSelection.
				if (Build.VERSION.SDK_INT >= 8) {
					mListView.smoothScrollToPosition(scrollTo);
				} else {
					mListView.setSelection(scrollTo);
				}
			}
		}
	}

	private QuickAction.OnActionItemClickListener mOnActionClickListener = new QuickAction.OnActionItemClickListener() {

		@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {
			handleItemClick(source, pos, actionId);
		}

	};

	/**
	 * Only the report action opens the dialog, and only for a post not yet reported; any other
	 * action id shows the generic message.
	 */
	private void handleItemClick(QuickAction source, int pos, int actionId) {
		// action id 1 is the report action
		if(actionId == BlogQuickActionFactory.ID_REPORT){
			if(!blogItem.reported){
				BlogReportDialog dialog = BlogReportDialog.getDialog(activity);
				dialog.setNotify(new BlogReportDialog.BlogReportDialogNotify() {
					
					@Override
					public void notify(Map<String, Object> param) {
						Integer reason = (Integer) param.get("reason");
						// Nothing is sent unless the dialog supplies an Integer reason.
						if (reason != null) {
							BlogDataAccess.getInstance().reportBlog(blogItem, reason, mReportListener);
						}
					}
				});
				dialog.show();
			}
		}else{
			showToastTips(LanguageManager.getLangByKey("102192"));
		}
	}
	
	private NetCallbackListener mReportListener = new NetCallbackListener() {
		@Override
		public void onSuccess(NetResult result) {
			// Keeps the server's report flag so handleItemClick does not open the dialog again for
			// this post.
			boolean reported = result.getBoolObject("report");
			blogItem.reported = reported;
			showToastTips(LanguageManager.getLangByKey("BLOG_I40007"));
		}

		@Override
		public void onFail(NetResult result) {
		}

	};

	/**
	 * Called from network callbacks and from OnContentChanaged; it moves refreshUI onto the UI
	 * thread.
	 */
	public void notifyDataChanaged() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				refreshUI();
			}

		});
	}
	
	public void showInputComments(UserInfo replyUser){
		mReplyToAppointUser = replyUser;
		isReplyToAppointUser = true;
		mSendCommentsWidget.setVisibility(View.VISIBLE);
		mCommentsEdt.requestFocus();
		mCommentsEdt.setHint("@" + mReplyToAppointUser.userName);
		
		int color = activity.getResources().getColor(R.color.hs__messages_input_color_2);
		mCommentsEdt.setTextColor(color);
	}

	/**
	 * Resets the input to a plain comment with no reply target and the normal text colour.
	 */
	private void showDefaultInputCommnets() {
		mReplyToAppointUser = null;
		isReplyToAppointUser = false;
		mSendCommentsWidget.setVisibility(View.VISIBLE);
		mCommentsEdt.setHint(R.string.hs__chat_hint);
		mCommentsEdt.requestFocus();
		
		int color = activity.getResources().getColor(R.color.hs__messages_input_color);
		mCommentsEdt.setTextColor(color);
	}
	
	private String getHtmlReplyUserName(String name){
		return "<font color='#276221'>@"+TextUtils.htmlEncode(name) + " </font>";
	}

	/**
	 * Spaces are stripped from the draft before matching, so "@ Bob" still matches a user named
	 * Bob.
	 */
	private void finHasAtUsers(String inputText){
		if(blogItem != null){
		mListReplyUserId.clear();
		if(isReplyToAppointUser){
			mListReplyUserId.add(mReplyToAppointUser.uid);
		}
		String s = inputText.replace(" ", "");
			if (blogItem != null && blogItem.commentList != null) {
				for (BlogCommentItem item : blogItem.commentList) {
					String usrName = "@" + item.userInfo.userName;
					if(s.contains(usrName)){
						if (!mListReplyUserId.contains(item.userInfo.uid)) {
							mListReplyUserId.add(item.userInfo.uid);
						}
						
					}
				}
			}
	
		// The author is checked apart from the commenters because the author may have no comment
		// in the list; this is skipped on one's own post.
		if (blogItem != null && !blogItem.isMySelfBlog()) {
			String blogAuther = "@" + blogItem.mSenderInfo.userName;
			if(s.contains(blogAuther)){
				mListReplyUserId.add(blogItem.mSenderInfo.uid);
			}
		}

		// Removes the first occurrence of the user's own uid; when nothing else is left, the
		// normal text colour comes back, otherwise the mention colour.
		mListReplyUserId.remove(UserManager.getInstance().getCurrentUserId());
		if(mListReplyUserId.isEmpty()){
			int color = activity.getResources().getColor(R.color.hs__messages_input_color);
			mCommentsEdt.setTextColor(color);
		}else{
			int color = activity.getResources().getColor(R.color.hs__messages_input_color_2);
			mCommentsEdt.setTextColor(color);
		}
		}
	}
	
	/**
	 * Collects users who can be mentioned: the author first unless the post is the user's own,
	 * then commenters in list order. Each uid appears once, and the current user is seeded into
	 * poolKey so they are never added.
	 */
	private ArrayList<UserInfo> getAllUsers_CanReply(){
		ArrayList<UserInfo> allUsersCanReply = new ArrayList<UserInfo>();
		ArrayList<String> poolKey = new ArrayList<String>();
		
		if(!blogItem.isMySelfBlog()){
			allUsersCanReply.add(blogItem.mSenderInfo);
			poolKey.add(blogItem.mSenderInfo.uid);
		}
		
		poolKey.add(UserManager.getInstance().getCurrentUserId());
		
		for(BlogCommentItem item : blogItem.commentList){
			if(!poolKey.contains(item.userInfo.uid)){
				allUsersCanReply.add(item.userInfo);
				poolKey.add(item.userInfo.uid);
			}
		}
		
		return allUsersCanReply;
		
	}
	
	private String getHtmlCommnet(){
		String comments = mCommentsEdt.getText().toString().trim();
		
		// 去掉@与用户名之间的空格
		mListReplyUserId.clear();
		if (comments.contains("@")) {
			// For example, "hi @ Bob ok" splits into "hi " and " Bob ok", which are trimmed and
			// joined back as "hi@Bob ok".
			String[] splits = comments.split("@");
			StringBuffer comment_trim = new StringBuffer();
			for (String str : splits) {
				comment_trim.append(str.trim()).append("@");
			}
			// Drops the @ appended after the last piece.
			if (comment_trim.length() > 0) {
				comment_trim.deleteCharAt(comment_trim.length()-1);
			}
			comments = comment_trim.toString();
		}
		
		if (isReplyToAppointUser) {
			mListReplyUserId.add(mReplyToAppointUser.uid);
			comments = "@" + mReplyToAppointUser.userName + " " + comments;
		}

		comments = TextUtils.htmlEncode(comments);

		if (comments.contains("@")) {
			ArrayList<UserInfo> allpoolKey = getAllUsers_CanReply();
			for (UserInfo userInfo : allpoolKey) {
				// Names are escaped the same way as the text so they match; a name holding & is
				// compared in its &amp; form.
				String usrName = "@" + TextUtils.htmlEncode(userInfo.userName);
				if (comments.contains(usrName)) {
					if (!mListReplyUserId.contains(userInfo.uid)) mListReplyUserId.add(userInfo.uid);
					// replace swaps every occurrence of the @name, not just the first.
					comments = comments.replace(usrName, getHtmlReplyUserName(userInfo.userName));
				}
			}
		}
		return comments;
	}

	@Override
	public void OnContentChanaged() {
		notifyDataChanaged();
	}

}
