/*
 * Connects a host app to FreshdeskSDK. InitSdk stores the activity and debug flag, then on the UI
 * thread builds an SDKConfig and starts SDK initialization; only that call's success callback sets
 * sInitialized. Every other entry point checks sInitialized first and returns (or returns false)
 * until then, so calls made too early are dropped. RegisterPushToken is the exception: it keeps
 * the token in mPushToken, and the callback registers it once init succeeds. Screens and ticket
 * properties are posted to sActivity's UI thread with exceptions logged, and SetTicketProperty
 * turns a JSON string of tags and fields into a flat string map.
 */
package com.renbetor.vplugin.freshdesk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dorvalin.sdk.freshdesk.FreshdeskSDK;
import com.dorvalin.sdk.freshdesk.data.SDKConfig;
import com.dorvalin.sdk.freshdesk.data.content.ContentConfiguration;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginFreshdesk {
    public static final String TAG = "VPlugin-Freshdesk-Java";
    /**
     * Activity from the latest InitSdk call; the show methods use its UI thread and base context.
     */
    private static Activity sActivity = null;
    /**
     * Set only inside the SDK's success callback, and every public entry point is gated on it.
     */
    private static boolean sInitialized = false;
    /**
     * Gates the verbose logs and is forwarded into SDKConfig; error logs and the "not init
     * success" messages print regardless.
     */
    public static boolean DebugMode = false;
    /**
     * Token held until init succeeds, written and read only while holding the PluginFreshdesk
     * class monitor.
     */
    private static String mPushToken;

    public static void InitSdk(Activity activity, String appKey, String appId, String domain, String tagEmail, String fcmServerKey, boolean debug) {
        // Assigned before both early-return checks, so a later call replaces the activity and
        // debug flag even after init has completed.
        sActivity = activity;
        PluginFreshdesk.DebugMode = debug;
        if (DebugMode) Log.d(TAG, "InitSDK DebugMode:" + DebugMode + "token:" + appKey);

        if (sActivity == null) {
            if (DebugMode) Log.d(TAG, "initSdk Exception: sActivity is null");
            return;
        }
        // Once the success callback has run, a further call only updates sActivity and DebugMode.
        if (sInitialized)
            return;

        if (DebugMode)
            Log.d(TAG, "initSdk Begin");
        // Initialization runs later on the UI thread, so "initSdk End" is logged before it starts;
        // any Throwable there is only logged.
        sActivity.runOnUiThread(() -> {
            try {
                InternalInitSdk(activity, appKey, appId, domain, tagEmail, fcmServerKey);
            } catch (Throwable t) {
                Log.e(TAG, "InitSDK Exception", t);
            }
        });

        if (DebugMode)
            Log.d(TAG, "initSdk End");

    }

    private static void InternalInitSdk(Activity activity, String appKey, String appId, String domain, String tagEmail, String fcmServerKey) {
        HashMap pacConfig = new HashMap<>();
        ContentConfiguration contentConfiguration = new ContentConfiguration();

        // DebugMode here is the value at the moment the posted task runs.
        SDKConfig sdkConfig = new SDKConfig(appKey, appId, domain, tagEmail, fcmServerKey, pacConfig, contentConfiguration, "", null, DebugMode);

        // The SDK is given the application context, not the activity itself.
        Context context = activity.getApplicationContext();
        FreshdeskSDK.INSTANCE.initialize(context, sdkConfig, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                //Handle the success scenario
                if (DebugMode)
                    Log.d(TAG, "initSdk Success");
                // This is the same monitor the synchronized RegisterPushToken takes, so a token
                // either gets stored before the flag flips and is registered here, or is seen
                // after the flip and is registered directly.
                synchronized (PluginFreshdesk.class) {
                    sInitialized = true;
                    // RegisterPushToken re-enters the held monitor, sees sInitialized true and
                    // forwards the token to the SDK.
                    if (mPushToken != null && !mPushToken.isEmpty())
                        RegisterPushToken(mPushToken);
                }

                return Unit.INSTANCE;
            }
        });
    }

    public static void ShowHome() {
        if (DebugMode)
            Log.d(TAG, "ShowHome ");
        if (!sInitialized) {
            Log.d(TAG, "ShowHome Sdk not init success");
            return;
        }
        // Posted to the UI thread; an exception from the SDK is logged rather than thrown back to
        // the caller.
        sActivity.runOnUiThread(() -> {
            try {
                FreshdeskSDK.INSTANCE.openSupport(sActivity.getBaseContext());
            } catch (Exception e) {
                Log.e(TAG, "Exception openSupport", e);
            }
        });
    }

    public static void ShowKnowledgeBase() {
        if (DebugMode)
            Log.d(TAG, "ShowKnowledgeBase");
        if (!sInitialized) {
            Log.d(TAG, "ShowKnowledgeBase Sdk not init success");
            return;
        }
        sActivity.runOnUiThread(() -> {
            try {
                FreshdeskSDK.INSTANCE.openKnowledgeBase(sActivity.getBaseContext());
            } catch (Exception e) {
                Log.e(TAG, "Exception openKnowledgeBase", e);
            }
        });
    }

    public static void ShowTopic(String topicName, String tag) {
        if (DebugMode)
            Log.d(TAG, "ShowTopic:" + topicName + "," + tag);
        if (!sInitialized) {
            Log.d(TAG, "ShowTopic Sdk not init success");
            return;
        }
        sActivity.runOnUiThread(() -> {
            try {
                // topicName and tag go to the SDK unchanged.
                FreshdeskSDK.INSTANCE.openTopic(sActivity.getBaseContext(), topicName, tag);
            } catch (Exception e) {
                Log.e(TAG, "Exception openTopic", e);
            }
        });
    }

    public static void SetTicketProperty(String fieldTag) {
        if (DebugMode)
            Log.d(TAG, "SetTicketProperty:" + fieldTag);
        if (!sInitialized) {
            Log.d(TAG, "SetTicketProperty Sdk not init success");
            return;
        }
        try {
            // Expected shape, e.g. {"tags":["a","b","a"],"fields":[{"cf_x":"1"}]}; malformed JSON
            // is caught at the bottom and nothing is sent.
            JSONObject jsonObject = new JSONObject(fieldTag);
            List<String> tagList = getTagList(jsonObject);
            final Map<String, String> strStrMap = getStringStringMap(jsonObject);
            if (DebugMode)
                Log.d(TAG, "SetTicketProperty:tags:" + tagList.size() + " fields:" + strStrMap.size());

            // Joins the non-empty tags with commas: ["a","","b"] gives "a,b". Duplicates were
            // already removed by getTagList.
            String tags = "";
            for (int i = 0; i < tagList.size(); i++) {
                String tagTmp = tagList.get(i);
                if (!tagTmp.isEmpty()) {
                    if (!tags.isEmpty()) tags += ",";
                    tags += tagTmp;
                }
            }
            // Overwrites any "cf_custom_tags" key that came from fields; it is not added when no
            // non-empty tag exists.
            if (!tags.isEmpty())
                strStrMap.put("cf_custom_tags", tags);
            // The map is built on the caller's thread and handed to the SDK on the UI thread; it
            // is not touched afterwards.
            sActivity.runOnUiThread(() -> {
                try {
                    FreshdeskSDK.INSTANCE.setTicketProperties(strStrMap);
                } catch (Exception e) {
                    Log.e(TAG, "Exception setTicketProperties", e);
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "Parse json failed", e);
        }
    }

    private static Map<String, String> getStringStringMap(JSONObject jsonObject) throws JSONException {
        Map<String, String> strStrMap = new HashMap<String, String>();
        // A missing "fields" key yields an empty map. Each array element must be an object, and a
        // key repeated in a later object overwrites the earlier value.
        if (jsonObject.has("fields")) {
            JSONArray fieldsArray = jsonObject.getJSONArray("fields");
            for (int i = 0; i < fieldsArray.length(); i++) {
                JSONObject fieldObject = fieldsArray.getJSONObject(i);
                Iterator<String> keys = fieldObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // getString coerces non-string JSON values to their string form.
                    String value = fieldObject.getString(key);
                    strStrMap.put(key, value);
                    Log.d(TAG, "field: " + key + " : " + value);
                }
            }
        }
        return strStrMap;
    }

    private static List<String> getTagList(JSONObject jsonObject) throws JSONException {
        List<String> tagList = new ArrayList<>();
        // Keeps the first occurrence of each tag in its original order. Duplicates are logged but
        // not re-added.
        if (jsonObject.has("tags")) {
            JSONArray tags = jsonObject.getJSONArray("tags");
            for (int i = 0; i < tags.length(); i++) {
                String tag = tags.getString(i);
                if (!tagList.contains(tag))
                    tagList.add(tag);
                Log.d(TAG, "Tag: " + tag);
            }
        }
        return tagList;
    }

    /**
     * Synchronized on the class, which is shared with the success callback's block.
     */
    public static synchronized void RegisterPushToken(String pushToken) {
        if (DebugMode)
            Log.d(TAG, "RegisterPushToken:" + pushToken);
        if (!sInitialized) {
            // Only the latest early token is kept; each early call overwrites the previous one.
            mPushToken = pushToken;
            return;
        }
        FreshdeskSDK.INSTANCE.setPushRegistrationToken(pushToken);
    }

    /**
     * Returns true only when the SDK recognizes the data payload as its own and handles it.
     * Returns false when not initialized or when the payload is not the SDK's.
     */
    public static boolean HandleRemoteMessage(Context context, RemoteMessage message) {
        if (DebugMode) {
            Log.d(TAG, "HandleRemoteMessage:" + message.getMessageId());
            if (message.getNotification() != null)
                Log.d(TAG, "Message Body: " + message.getNotification().getBody() + " Title:" + message.getNotification().getTitle());
        }
        if (!sInitialized) {
            Log.d(TAG, "HandleRemoteMessage Sdk not init success");
            return false;
        }

        if (FreshdeskSDK.INSTANCE.isFreshdeskSDKNotification(message.getData())) {
            FreshdeskSDK.INSTANCE.handleFCMNotification(message.getData());
            return true;
        }
        return false;
    }


}
