/*
 * Stand-in for the JNI entry points into the cocos2d-x game (the engine is not rebuilt here). Each
 * call is logged and recorded in NOTIFICATIONS as {name, payload}, oldest first.
 */
package org.cocos2dx.ext;

import android.content.Context;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Native {
    public static final List<String[]> NOTIFICATIONS = Collections.synchronizedList(new ArrayList<String[]>());

    static void record(String name, String payload) {
        Log.i("Native", name + "(" + payload + ")");
        NOTIFICATIONS.add(new String[]{name, payload});
    }

    public static void postNotification(String name, String payload) {
        record(name, payload);
    }

    public static void nativeSetGcmRegisterId(String token) {
        record("nativeSetGcmRegisterId", token);
    }

    public static void nativeSendDebugInfoToServer(String info) {
        record("nativeSendDebugInfoToServer", info);
    }

    /** The engine's signed-in player id: the game uid that the game keeps, none before a login. */
    public static String nativeGetUID() {
        Context context = Cocos2dxActivity.getContext();
        return context == null ? "" : context.getSharedPreferences("HG_GAMEUID", Context.MODE_PRIVATE).getString("GAMEUID", "");
    }
}
