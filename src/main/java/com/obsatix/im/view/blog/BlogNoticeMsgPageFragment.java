/*
 * Shows one tab's notice list, either replies or at-mentions as chosen by the int argument, inside
 * a pull-to-refresh list. The fragment registers with the BlogDataAccess singleton in onCreate and
 * unregisters in onDestroy. Fetches are started by pulls, scrolling, the initial view build, or
 * the host's tab callback. Results come back through OnContentChanaged, which redraws the list.
 * Tapping an item fetches that blog's full data and opens the detail screen on success.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatix.im.R;
import com.obsatix.im.controller.IMInterface;
import com.obsatix.im.model.LanguageManager;
import com.obsatix.im.view.blog.net.NetCallbackListener;
import com.obsatix.im.view.blog.net.NetResult;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BlogNoticeMsgPageFragment<implememt> extends Fragment implements NetCallbackListener.OnContentChanagedListener {

    /**
     * The value stored under this key is the tab data type (Msg_Type_Reply or Msg_Type_AtMe), not a page index.
     */
    public static final String ARG_PAGE = "BlogNewMsgFragment";

    /**
     * The list starts empty, so a tab change before the view exists triggers a fetch. It is
     * replaced in initTabListView by the list BlogDataAccess keeps for this tab type.
     */
    public List<BlogCommentItem> mCommentList = new ArrayList<BlogCommentItem>();
    private RelativeLayout mWidgetLayout;
    private ListView mListView;
    private TextView mTV_NoMsgTip;
    private ProgressBar mLoadingBar;
    private PullToRefreshListView mPullListView;
    private BlogCommentsAdapter mCommentsAdapter;
    /**
     * This holds BlogConstants.Msg_Type_Reply or Msg_Type_AtMe. It selects which BlogDataAccess
     * list and request method are used.
     */
    private int mMsgTabType;

    public static BlogNoticeMsgPageFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        BlogNoticeMsgPageFragment pageFragment = new BlogNoticeMsgPageFragment();
        pageFragment.setArguments(args);

        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The arguments must have been set, so the fragment has to be created through newInstance.
        mMsgTabType = getArguments().getInt(ARG_PAGE);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter only exists after onCreateView has run, so a resume before that is skipped.
        if (mCommentsAdapter != null)
        {
            mCommentsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        BlogDataAccess.getInstance().removeDataListener(this);
        // This drops the command listeners for the at-me, reply and view-blog requests together
        // with the data listener added in init.
        BlogDataAccess.getInstance().removeCmdListener(BlogConstants.NET_CMD_GET_AT_ME_BLOG,  BlogConstants.NET_CMD_GET_REPLY_BLOG,
                BlogConstants.NET_CMD_VIEW_BLOG);
        super.onDestroy();
    }

    private void init()
    {
        BlogDataAccess.getInstance().addDataListener(this);
    }

    public void  onTabChanaged()
    {
        // Only a tab with no items asks for data, passing -1 as the cursor for a first page. A tab
        // that already holds items is not refetched on every tab change.
        if(mCommentList.isEmpty()) {
            Log.e("Blog","getLatestBlogList Tab:" + mMsgTabType);
            if(mMsgTabType == BlogConstants.Msg_Type_AtMe) {
                BlogDataAccess.getInstance().getMoreAtMeList(-1, true);
            }
            else {
                BlogDataAccess.getInstance().getMoreReplyList(-1, true);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_blog_new_msg_tab, container, false);

        mWidgetLayout = (RelativeLayout) view.findViewById(R.id.hs__messagesListLayout);
        mTV_NoMsgTip = (TextView)view.findViewById(R.id.blog_no_msg_tips);
        mTV_NoMsgTip.setText(LanguageManager.getLangByKey("blog_no_contents_tips"));
        mTV_NoMsgTip.setVisibility(View.VISIBLE);
        mLoadingBar = (ProgressBar)view.findViewById(R.id.loading_progress);

        initTabListView();

        return view;
    }

    void reloadData()
    {
        loadMoreData(true);
    }

    private void initTabListView() {
        // The list is built in code and added to the layout's container. Pull-up loading is off
        // and scroll loading is on, so older items are loaded by scrolling rather than by a pull
        // gesture.
        mPullListView = new PullToRefreshListView(getActivity());

        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);

        mWidgetLayout.addView(mPullListView);

        mPullListView.setBackgroundColor(getActivity().getResources().getColor(R.color.hs__blog_comment_item_bg_color));
        mPullListView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        mListView = mPullListView.getRefreshableView();
        // The adapter and the click handler below both read this list, so they see the items
        // BlogDataAccess holds for this tab type.
        mCommentList = BlogDataAccess.getInstance().getNewMsgListData(mMsgTabType);
        mListView.setBackgroundColor(getActivity().getResources().getColor(R.color.hs__blog_comment_item_bg_color));
        mCommentsAdapter = new BlogCommentsAdapter(this, R.layout.im_blog_comments_item, mCommentList);
        mListView.setAdapter(mCommentsAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // A tap at a position past the end of the list shows a toast with the size and the
                // index instead of indexing the list.
                if (position >= mCommentList.size()) {
                    String text = " Err Item  Size:" + mCommentList.size() + "  index out of:" + position;
                    Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                }
                else {
                    onClickShowDetail(mCommentList.get(position).blogId);
                }
            }
        });

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.d("HGBlog", "onPullDownToRefresh");
                loadMoreData(true);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.d("HGBlog", "onPullUpToRefresh");
                loadMoreData(false);
            }
        });

        // This starts the first load as a pull-down refresh as soon as the list is set up.
        loadMoreData(true);
    }

    private void  onClickShowDetail(long blogId)
    {
        mLoadingBar.setVisibility(View.VISIBLE);

        Log.e("Blog","requestShowBlogDetail :" + blogId);

        // A placeholder item is built from only the id. The full blog is then delivered to
        // mOnLoadedListener, which hides the loading bar on both success and failure.
        BlogDataItem tempItem = new BlogDataItem(blogId);
        BlogDataAccess.getInstance().getBlogInfo(tempItem, -1, true, mOnLoadedListener);
    }

    private NetCallbackListener mOnLoadedListener = new NetCallbackListener() {
        @Override
        public void onSuccess(NetResult result) {
            Log.e("Blog","mOnLoadedListener:");
            mLoadingBar.setVisibility(View.GONE);
            boolean downRef = (boolean)result.getObject("down");
            BlogDataItem newblogData = (BlogDataItem)result.getObject("blog");
            boolean isFromUserPost = true;
            // The detail activity is opened with the blog object from the result's "blog" entry
            // and isFromUserPost set to true.
            IMInterface.showBlogDetailActivity(getActivity(), newblogData, isFromUserPost);
        }

        @Override
        public void onFail(NetResult result) {
            mLoadingBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "Not Found this Blog", Toast.LENGTH_SHORT).show();
        }
    };

    private void loadMoreData(boolean isPullDown)
    {
        Log.e("Blog","loadMoreData Tab:" + mMsgTabType);
        // With no items there is no cursor, so -1 is sent. Otherwise, for modifyTime values [500,
        // 400, 300], a pull-down sends 500 (the newest) and a pull-up sends 300 (the oldest).
        if(mCommentList.isEmpty()) {
            if(mMsgTabType == BlogConstants.Msg_Type_AtMe) {
                BlogDataAccess.getInstance().getMoreAtMeList(-1, isPullDown);
            }
            else {
                BlogDataAccess.getInstance().getMoreReplyList(-1, isPullDown);
            }
        }
        else {
            long lastCommentId;
            if (isPullDown) {  //refresh
                lastCommentId = getMt_TopItem();
            } else {
                lastCommentId = getMt_BottomItem();
            }
            if(mMsgTabType == BlogConstants.Msg_Type_AtMe) {
                BlogDataAccess.getInstance().getMoreAtMeList(lastCommentId, isPullDown);
            }
            else {
                BlogDataAccess.getInstance().getMoreReplyList(lastCommentId, isPullDown);
            }
        }
    }

    private long getMt_TopItem()
    {
        // This returns -1 on an empty list, the same sentinel loadMoreData uses for a first fetch.
        return mCommentList.isEmpty() ? -1 : mCommentList.get(0).modifyTime;
    }

    private long getMt_BottomItem()
    {
        return mCommentList.isEmpty() ? -1 : mCommentList.get(mCommentList.size() - 1).modifyTime;
    }

    private void refreshListUI()
    {
        Log.w("Blog","refreshListUI Tab:" + mMsgTabType);
        mCommentsAdapter.notifyDataSetChanged();

        // Both completions are called because the content change may answer either a pull-down or
        // a pull-up load.
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        // Whether more data exists comes from BlogDataAccess for this tab type, which controls the
        // list's load-more footer.
        mPullListView.setHasMoreData(BlogDataAccess.getInstance().hasMoreBlogData(mMsgTabType));

        if(mCommentList.isEmpty()) {
            mTV_NoMsgTip.setVisibility(View.VISIBLE);
        }
        else {
            mTV_NoMsgTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnContentChanaged() {
        // This is called by BlogDataAccess after a data change. It also hides the bar shown by
        // onClickShowDetail.
        mLoadingBar.setVisibility(View.GONE);
        refreshListUI();
    }

}
