/*
 * Stand-in for the pull-to-refresh widget library com.lee.pullrefresh (not served): the
 * PullToRefreshBase of a ListView. With scroll loading on, its footer says when older items are
 * loading and when none are left.
 */
package com.lee.pullrefresh.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
    private TextView footer;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView listView = new ListView(context);
        listView.setOnScrollListener(this);
        return listView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView listView = getRefreshableView();
        return listView.getChildCount() == 0
                || listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    public void setScrollLoadEnabled(boolean enabled) {
        super.setScrollLoadEnabled(enabled);
        if (enabled && footer == null) {
            footer = new TextView(getContext());
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(0, 24, 0, 24);
            getRefreshableView().addFooterView(footer, null, false);
        }
    }

    @Override
    public void setHasMoreData(boolean hasMoreData) {
        super.setHasMoreData(hasMoreData);
        showState();
    }

    @Override
    public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();
        showState();
    }

    @Override
    protected void startLoading() {
        super.startLoading();
        showState();
    }

    private void showState() {
        if (footer != null) {
            footer.setText(isLoading() ? "Loading…" : hasMoreData() ? "" : "No more");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /** Showing the end of a list that has items of its own asks for older ones. */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ListView listView = (ListView) view;
        int items = totalItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
        if (items > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoading();
        }
    }
}
