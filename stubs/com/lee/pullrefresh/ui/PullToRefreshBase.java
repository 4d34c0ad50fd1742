/*
 * Stand-in for the pull-to-refresh widget library com.lee.pullrefresh (not served): a layout that
 * holds a refreshable view. Pulling it down while the view shows its top asks the listener for
 * newer items (onPullDownToRefresh); with scroll loading on, showing the end of the view asks for
 * older ones (onPullUpToRefresh) while there are more. Each request waits for its ...Complete call.
 * Pulling up by hand is not offered.
 */
package com.lee.pullrefresh.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header;
    private final float pullDistance;
    private OnRefreshListener<T> listener;
    private boolean scrollLoadEnabled;
    private boolean hasMoreData = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public PullToRefreshBase(Context context) {
        super(context);
        setOrientation(VERTICAL);
        pullDistance = 60 * context.getResources().getDisplayMetrics().density;
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    /** True while the view shows its first item at its top. */
    protected abstract boolean isReadyForPullDown();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setPullLoadEnabled(boolean enabled) {
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    public boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    public boolean hasMoreData() {
        return hasMoreData;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void onPullDownRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        loading = false;
    }

    protected boolean isLoading() {
        return loading;
    }

    /** Asks for older items, once until onPullUpRefreshComplete. */
    protected void startLoading() {
        if (scrollLoadEnabled && hasMoreData && !loading && listener != null) {
            loading = true;
            listener.onPullUpToRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && isReadyForPullDown()
                && event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pulled = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                header.setText(pulled >= pullDistance ? "Release to refresh" : "Pull down to refresh");
                header.setVisibility(pulled > 0 && !refreshing ? VISIBLE : GONE);
                return true;
            case MotionEvent.ACTION_UP:
                if (pulled >= pullDistance && !refreshing && listener != null) {
                    refreshing = true;
                    header.setText("Refreshing…");
                    listener.onPullDownToRefresh(this);
                } else if (!refreshing) {
                    header.setVisibility(GONE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
