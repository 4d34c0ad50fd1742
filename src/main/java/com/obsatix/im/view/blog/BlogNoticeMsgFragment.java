/*
 * Hosts a swipeable pager with the two blog notice pages, replies and at-mentions, under a fixed,
 * full-width tab strip. The tabs are created from the pager adapter, and each tab gets a custom
 * view built from the adapter's data type and title. Whenever the pager scrolls or settles on a
 * page, that tab's tip marker is cleared. The page fragment is then told it became visible so it
 * can fetch its first batch of messages.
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
import com.obsatix.im.model.LanguageManager;
import com.obsatix.im.util.ResUtil;
import com.obsatix.im.view.actionbar.ActionBarFragment;

public class BlogNoticeMsgFragment extends ActionBarFragment{

    private ViewPager mViewPager;
    private BlogNoticeMsgPagerAdapter mPagerAdapter;
    private TabLayout mTabLayout;

    private BlogTabItem[] mTabItems;
    private int mCurrentTab = 0;

    public  BlogNoticeMsgFragment(){
        System.out.println("BlogNewMsgFragment");
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public View onCreateViewWithAppContext(LayoutInflater inflater, ViewGroup container) { return null; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole view is built here; onCreateViewWithAppContext returns null and contributes
        // nothing.
        View widget = inflater.inflate(ResUtil.getId(this, "layout", "im_blog_fragmt"), container, false);

        getTitleLabel().setText(LanguageManager.getLangByKey("blog_msg_title"));
        // The adapter uses the activity's fragment manager, and it caches one page fragment per
        // position.
        mPagerAdapter = new BlogNoticeMsgPagerAdapter(activity.getSupportFragmentManager());
        mViewPager = (ViewPager) widget.findViewById(R.id.blog_viewpager);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout = (TabLayout) widget.findViewById(R.id.blog_sliding_tabs);

        int color1 = activity.getResources().getColor(R.color.hs__blog_comment_item_bg_color);
        // The colour is applied to the tab strip's parent view rather than to the TabLayout
        // itself.
        View pLayout = (View)mTabLayout.getParent();
        pLayout.setBackgroundColor(color1);
        // This must run before getTabCount is read below, because the tabs are generated from the
        // adapter's page count.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        int tabColor = activity.getResources().getColor(R.color.hs__blog_tab_color);
        mTabLayout.setSelectedTabIndicatorColor(tabColor);
        // The array holds one custom tab item per tab (two with the current adapter), indexed by
        // the same position as the pager.
        mTabItems = new BlogTabItem[mTabLayout.getTabCount()];

        LinearLayout.LayoutParams lpff = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        int tabCount = mTabLayout.getTabCount();
        TabLayout.Tab tab;
        for (int i = 0; i < tabCount; i++)
        {
            tab = mTabLayout.getTabAt(i);
            mTabItems[i] = new BlogTabItem(activity, mPagerAdapter.getTabDataType(i));
            mTabItems[i].setTabTitle(mPagerAdapter.getPageTitle(i));
            View tabView = mTabItems[i].getTabView();
            // The layout params are set after attaching the custom view so that the view fills the
            // whole tab cell.
            tab.setCustomView(tabView);
            tabView.setLayoutParams(lpff);
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This fires repeatedly during a swipe with the index of the leftmost visible
                // page. The page fragment only issues a request while its list is empty.
                onTabChanaged(position);
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentTab = position;
                onTabChanaged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
        return widget;
    }

    private void onTabChanaged(int position)
    {
        // This clears the tip on the tab for this position. The adapter's getItem returns that
        // position's cached page fragment, creating it on first use, so the cast always matches
        // the adapter's type.
        mTabItems[position].setTabTip(false);
        BlogNoticeMsgPageFragment frg = (BlogNoticeMsgPageFragment) mPagerAdapter.getItem(position);
        frg.onTabChanaged();
    }
}
