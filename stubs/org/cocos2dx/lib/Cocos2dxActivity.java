/*
 * Stand-in for cocos2d-x's host activity (the engine is not rebuilt here): it shows a plain frame
 * where the engine's GL view would be, and keeps the context that the engine's helpers hand out.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private static Context sContext;
    protected FrameLayout mFrameLayout;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.setBackgroundColor(Color.rgb(24, 40, 24));
        setContentView(mFrameLayout);
    }
}
