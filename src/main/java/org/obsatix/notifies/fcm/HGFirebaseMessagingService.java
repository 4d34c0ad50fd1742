/*
 * Routes incoming FCM messages to whichever handler claims them. For data payloads the Freshdesk
 * plugin gets the first chance, then Helpshift when origin is "helpshift", then
 * LocalNotificationManager.handlePush, either with a JSON "message" string or with body and title
 * wrapped by handleNow. Notification payloads take the same handleNow path. Refreshed tokens are
 * only logged.
 */
package org.obsatix.notifies.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.helpshift.unityproxy.HelpshiftUnity;
import com.renbetor.vplugin.freshdesk.PluginFreshdesk;

import java.util.Map;

import org.obsatix.notifies.LocalNotificationManager;
import org.obsatix.notifies.PushHelper;
import org.json.JSONObject;

public class HGFirebaseMessagingService extends FirebaseMessagingService {

    private final static String TAG = "HG-FCM-Service";


    /**
     * Order matters, because the first handler that claims a data message returns early and later
     * handlers never see it.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i("jimintest", "onMessageReceived");
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message getData: " + remoteMessage.getData());

            // Let Freshdesk consume its own notifications first
            if (PluginFreshdesk.HandleRemoteMessage(this, remoteMessage)) {
                return;
            }

            Map<String, String> data = remoteMessage.getData();
            String origin = data.get("origin");
            if (origin != null && origin.equals("helpshift")) {
                handleHelpShiftPush(data);
                return;
            } else if (data.containsKey("message")) {
                try {
                    LocalNotificationManager.handlePush(this, "", new JSONObject(data.get("message")));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returning here means a message with both a data body and a notification payload is
            // shown once, from the data fields.
            if (data.containsKey("body")) {
                try {
                    String body = data.get("body");
                    String title = data.get("title");

                    if (PushHelper.DEBUG) {
                        if (PushHelper.DEBUG)
                            Log.d(TAG, "Message Body: " + body + " Title:" + title);
                    }
                    this.handleNow(body, title);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Data with no recognised keys goes to the base class, and any notification
                // payload is still shown below.
                super.onMessageReceived(remoteMessage);
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            String body = remoteMessage.getNotification().getBody();
            String title = remoteMessage.getNotification().getTitle();
            Log.d(TAG, "Message getNotification Body: " + body + " Title:" + title);
            this.handleNow(body, title);
        } else {
            Log.d(TAG, "Message getNotification is null");
        }
    }

    /**
     * Exceptions from Helpshift are logged and dropped, so the message counts as handled either
     * way.
     */
    private void handleHelpShiftPush(Map<String, String> data) {
        Log.d(TAG, "received and push to helpshift");

        try {
            Log.d(TAG, "Got Helpshift push notification");

            HelpshiftUnity.handlePush(this, data);

        } catch (Exception exception) {
            Log.e(TAG, "Exception : " + exception.getMessage());
        }
        return;
    }

    /**
     * Builds the same TITLE and NOTIFY_MSG JSON shape that handlePush gets elsewhere; a null title
     * or body simply leaves that key out of the JSON.
     */
    private void handleNow(String body, String title) {
        try {
            JSONObject json = new JSONObject();
            json.put(LocalNotificationManager.TITLE, title);
            json.put(LocalNotificationManager.NOTIFY_MSG, body);
            LocalNotificationManager.handlePush(this, "", json);
        } catch (Throwable e) {
            Log.d(TAG, "JSONException: " + e.getMessage());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    /**
     * Only writes the token to the log; no registration request is made here.
     */
    private void sendRegistrationToServer(String token) {
        try {
            Log.d(TAG, "registerDeviceToken: " + token);
        } catch (Throwable e) {
            Log.d(TAG, "registerDeviceTokenErroe: " + e.toString());
        }
    }
}
