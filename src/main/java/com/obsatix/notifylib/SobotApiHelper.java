package com.obsatix.notifylib;

import com.sobot.chat.SobotChat;

/**
 * Opens the Sobot customer-service chat for the signed-in player.
 */
public class SobotApiHelper {
    public static void openZCChat(GameActivity activity, String uid) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SobotChat.openChat(activity, uid);
            }
        });
    }
}
