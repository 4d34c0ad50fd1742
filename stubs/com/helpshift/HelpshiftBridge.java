/*
 * Stand-in for the Helpshift support SDK (its service is not rebuilt here): calls are logged.
 */
package com.helpshift;

import android.util.Log;

import java.util.Map;

public class HelpshiftBridge {
    public static void registerDeviceToken(String token) {
        Log.d("Helpshift", "registerDeviceToken " + token);
    }

    public static void showConversation(Map<String, ? extends Map> config) {
        Log.d("Helpshift", "showConversation " + config);
    }
}
