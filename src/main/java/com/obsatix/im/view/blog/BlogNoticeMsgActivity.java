/*
 * Action-bar activity that hosts BlogNoticeMsgFragment; it sets the fragment class and full-screen
 * mode before super.onCreate, then changes system UI visibility.
 */
package com.obsatix.im.view.blog;

import android.os.Bundle;

import com.obsatix.im.controller.IMHelper;
import com.obsatix.im.view.actionbar.MyActionBarActivity;

public class BlogNoticeMsgActivity extends MyActionBarActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        fragmentClass = BlogNoticeMsgFragment.class;
        IMHelper.toggleFullScreen(true, true, this);
        super.onCreate(savedInstanceState);

        keepSystemUIVisible(false);
    }
}
