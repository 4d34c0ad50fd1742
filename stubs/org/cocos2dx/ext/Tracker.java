/*
 * Stand-in for the cocos2d-x game's event tracker (the engine is not rebuilt here): events are
 * logged.
 */
package org.cocos2dx.ext;

import android.util.Log;

public class Tracker {
    public static void sendEventByAccount(String account, String event) {
        Log.i("Tracker", account + ": " + event);
    }
}
