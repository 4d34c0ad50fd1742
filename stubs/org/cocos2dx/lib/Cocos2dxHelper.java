/*
 * Stand-in for cocos2d-x's helper (the engine is not rebuilt here): sound calls are logged, the
 * assets are the host activity's.
 */
package org.cocos2dx.lib;

import android.content.res.AssetManager;
import android.util.Log;

public class Cocos2dxHelper {
    private static final String TAG = "Cocos2dxHelper";

    public static AssetManager getAssetManager() {
        return Cocos2dxActivity.getContext().getAssets();
    }

    public static void stopBackgroundMusic() {
        Log.d(TAG, "stopBackgroundMusic");
    }

    public static void stopAllEffects() {
        Log.d(TAG, "stopAllEffects");
    }

    public static void end() {
        Log.d(TAG, "end");
    }
}
