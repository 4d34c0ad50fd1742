/*
 * Keeps the Activity passed to Attach and uses it to post each message onto the UI thread, where
 * UnityMessageCenter delivers it; Attach must be called before any send.
 */
package com.renbetor.vframework.platform.message;

import android.app.Activity;

public class Apis
{
    private static Activity sActivity;
    public static void Attach(Activity context)
    {
        sActivity = context;
    }
    public static void SendMessageFromNativeMainThread(String messageId, int arg1, int arg2, String payload)
    {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityMessageCenter.SendMessage(messageId, arg1, arg2, payload);
            }
        });
    }
}
