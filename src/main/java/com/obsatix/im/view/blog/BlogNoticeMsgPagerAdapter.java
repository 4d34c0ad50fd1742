/*
 * Supplies the blog notice pager with its pages: one BlogNoticeMsgPageFragment per data type, each
 * titled with a localized label. It also exposes each position's data type so the host can build
 * matching custom tabs. Pages are created lazily and kept in a map, so repeated getItem calls for
 * a position return the same instance.
 */
package com.obsatix.im.view.blog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obsatix.im.model.LanguageManager;

import java.util.HashMap;

public class BlogNoticeMsgPagerAdapter extends FragmentPagerAdapter {

    // the "reply me" tab, then the "at me" tab
    private final int[] mTabDataType = {BlogConstants.Msg_Type_Reply, BlogConstants.Msg_Type_AtMe};
    /**
     * These are language keys in the same order as mTabDataType, so index 0 is the reply label and
     * index 1 the at-me label.
     */
    private final String[] mTabName = {"blog_reply_me_label", "blog_at_me_label"};

    /**
     * The page count follows the data-type array, so adding a type means adding a matching name
     * too.
     */
    final int PAGE_COUNT = mTabDataType.length;

    private HashMap<Integer,BlogNoticeMsgPageFragment> mPageItems = new HashMap<Integer,BlogNoticeMsgPageFragment>();

    public BlogNoticeMsgPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if(mPageItems.containsKey(position))
        {
            fragment = mPageItems.get(position);
        }
        else
        {
            // The page receives its data type rather than its position, so position 0 gets
            // Msg_Type_Reply.
            BlogNoticeMsgPageFragment frag = BlogNoticeMsgPageFragment.newInstance(mTabDataType[position]);
            mPageItems.put(position, frag);
            fragment = frag;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return LanguageManager.getLangByKey(mTabName[position]);
    }

    public int getTabDataType(int position)
    {
        return mTabDataType[position];
    }
}
