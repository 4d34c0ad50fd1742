/*
 * Stand-in for the Sobot customer-service chat SDK (the chat service is not rebuilt here). It
 * cannot reach a chat server, so opening a chat only tells the player that it is unavailable.
 */
package com.sobot.chat;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class SobotChat {
    /** Returns whether a chat screen was opened: never, here. */
    public static boolean openChat(Context context, String partnerId) {
        Log.w("SobotChat", "chat service unavailable, partnerId=" + partnerId);
        Toast.makeText(context, "Customer service chat is not available.", Toast.LENGTH_LONG).show();
        return false;
    }
}
