/*
 * Stand-in for the cocos2d-x bridge (the engine is not rebuilt here): the game activity is the
 * engine's host activity.
 */
package org.cocos2dx.ext;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Jni {
    public static Activity getGameActivity() {
        return (Activity) Cocos2dxActivity.getContext();
    }
}
