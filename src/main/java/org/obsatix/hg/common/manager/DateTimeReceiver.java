/*
 * Logs every broadcast it receives, then passes a fixed debug tag to a native method.
 */
package org.obsatix.hg.common.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.cocos2dx.ext.Native;

public class DateTimeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("DateTimeReceiver", "DateTimeReceiver::onReceive intent=" + intent.toString());
        // Catching Throwable also covers Errors such as a missing native library, so a failing
        // native call is printed and cannot crash the receiver.
        try {
            Native.nativeSendDebugInfoToServer("client_time_changed_by_manual");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
