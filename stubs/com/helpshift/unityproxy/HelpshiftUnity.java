/*
 * Stand-in for Helpshift's Unity plug-in (its service is not rebuilt here): a push meant for
 * Helpshift is logged.
 */
package com.helpshift.unityproxy;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class HelpshiftUnity {
    public static void handlePush(Context context, Map<String, String> data) {
        Log.d("Helpshift", "handlePush " + data);
    }
}
