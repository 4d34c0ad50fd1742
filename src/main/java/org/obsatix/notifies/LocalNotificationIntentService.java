/*
 * Handles a notification-click intent on IntentService's worker thread. If the app is in the
 * foreground, it only logs. Otherwise it starts the package's launch activity in a new task,
 * copying the click intent's extras and filling in HG_PUSH_NOTICE and NOTIFICATION_CODE_KEY
 * defaults when they are absent.
 */
package org.obsatix.notifies;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LocalNotificationIntentService extends IntentService {

    public LocalNotificationIntentService() {
        super("org.obsatix.notifies.LocalNotificationIntentService Click.Push");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        // IntentService can deliver a null intent; nothing is done then.
        if(intent == null)
            return;

        final Context context = getApplicationContext();

        boolean isAppOnForeground = PushHelper.isAppOnForeground(context);
        if (isAppOnForeground) {
            if (PushHelper.DEBUG)
                Log.d("HGPush", "HG LocalNotificationIntentService::onHandleIntent App is running in foreground");

        } else {
            if (PushHelper.DEBUG)
                Log.d("HGPush", "HG LocalNotificationIntentService::onHandleIntent App is running in background");

            // Relaunch the app's launcher activity, carrying over the notification extras
            Intent mainActivityIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());

            // NEW_TASK is required because startActivity is called from a service context, not an
            // activity.
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Defaults are filled only when the click intent carried extras. An intent without
            // extras launches the activity with none.
            if( intent.getExtras() != null) {
                mainActivityIntent.putExtras(intent.getExtras());

                // putExtras has already copied the originals, so existing values win and defaults
                // only fill gaps.
                if(!mainActivityIntent.hasExtra(LocalNotificationManager.HG_PUSH_NOTICE))
                    mainActivityIntent.putExtra(LocalNotificationManager.HG_PUSH_NOTICE, "");
                if(!mainActivityIntent.hasExtra(LocalNotificationManager.NOTIFICATION_CODE_KEY))
                    mainActivityIntent.putExtra(LocalNotificationManager.NOTIFICATION_CODE_KEY, LocalNotificationManager.DEFAULT_NOTIFY_CODE_INT);
            }

            context.startActivity(mainActivityIntent);
        }
        // Logged on every non-null intent, regardless of PushHelper.DEBUG.
        Log.d("HGPush", "LocalNotificationIntentService::onHandleIntent : " + intent.toString());
    }
}
