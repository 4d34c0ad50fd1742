/*
 * Stand-in for Unity's player (the engine is not rebuilt here). Its view is a plain FrameLayout, and
 * UnitySendMessage records and logs each message that Java sends to the game instead of delivering it
 * to a scene.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** Each recorded message: {game object, method, payload}, oldest first. */
    public static final List<String[]> MESSAGES = Collections.synchronizedList(new ArrayList<String[]>());

    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(32, 48, 64));
    }

    public View getView() {
        return this;
    }

    public static void UnitySendMessage(String gameObject, String method, String payload) {
        Log.i("UnityPlayer", "UnitySendMessage " + gameObject + "." + method + "(" + payload + ")");
        MESSAGES.add(new String[]{gameObject, method, payload});
    }
}
