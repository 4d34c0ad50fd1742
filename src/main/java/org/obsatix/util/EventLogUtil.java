/*
 * Sends analytics events as HTTP GET requests: each public send method tags a parameter map with a
 * category under key "c", and sendEvent turns the map into a URL-encoded query string appended to
 * EVENT_URL and passes it to SdkHttpTask, whose listener only logs the reply. A separate path
 * supplies a device id for callers to put in their maps: it is read from a private
 * SharedPreferences file of the game activity and, when absent, taken from OpenUDID and written
 * back. Exceptions are caught and logged or ignored, so none reach the caller.
 */
package org.obsatix.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.URLEncoder;
import java.util.HashMap;

import org.OpenUDID.OpenUDID_manager;
import org.apache.commons.lang.StringUtils;
import org.cocos2dx.ext.Jni;

public class EventLogUtil {
    /**
     * Short query-parameter names that callers use as map keys; within this class only
     * LOG_CATEGORY is written, by the send*Event wrappers.
     */
    public static final String LOG_PACKAGE          = "p";
    public static final String LOG_VERSION          = "v";
    public static final String LOG_CHANNEL          = "pf";
    public static final String LOG_CATEGORY         = "c";
    public static final String LOG_DEVICE_ID        = "did";
    public static final String LOG_GAME_UID         = "uid";
    public static final String LOG_PLATFORM_UID     = "pu";

    /**
     * Values stored under LOG_CATEGORY, one per wrapper method.
     */
    public static final String CATEGORY_ACTIVATE            = "activate";
    public static final String CATEGORY_LOGIN               = "login";
    public static final String CATEGORY_PLATFORM_LOGIN      = "platform_login";
    public static final String CATEGORY_DEBUG               = "debug";

    /** The analytics host; the setting org.obsatix.eventLogUrl (a system property) points it elsewhere. */
    private static final String EVENT_URL = System.getProperty("org.obsatix.eventLogUrl", "http://analytics.studio.example/GMTool/clientLogCallback.php");
    private static final String TAG = "EventLogUtil";
    /**
     * Name of the private preferences file that caches the device id between launches.
     */
    private static final String EVENT_LOG_PREF = "event_log_pref";
    private static final String PREF_KEY_EVENT_LOG_DID = "event_log_did"; // device id key in EVENT_LOG_PREF

    /**
     * Builds the full URL from the map and issues a GET; a null map sends nothing, and any
     * exception while encoding or starting the request is printed and dropped.
     */
    public static void sendEvent(HashMap<String, String> params) {
        if (params == null) {
            return;
        }

        try {
            StringBuilder str_params = new StringBuilder();
            // Pairs follow HashMap iteration order, not insertion order. The first pair gets "?"
            // and the rest get "&", e.g. {c=login, did=abc} gives "?c=login&did=abc" in some
            // order; each value is URL-encoded. An empty map sends the bare EVENT_URL.
            for (String key : params.keySet()) {
                if (str_params.length() == 0) {
                    str_params.append("?");
                } else {
                    str_params.append("&");
                }
                str_params.append(key).append("=").append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
            }
            String url = EVENT_URL + str_params;
            Log.d(TAG, "url=" + url);
            // The listener only logs, so the response never reaches the caller and sendEvent
            // reports neither success nor failure.
            SdkHttpTask sSdkHttpTask = new SdkHttpTask(null);
            sSdkHttpTask.doGet(new SdkHttpListener(){
                @Override
                public void onResponse(String response) {
                    try {
                        Log.d(TAG, "onResponse=" + response);
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onCancelled() {
                    Log.d(TAG, "onCancelled=");
                }
            },url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forces c=activate, overwriting any category the caller set and changing the caller's map in
     * place; a null map becomes a map holding just that key. The wrappers below differ only in the
     * category, and in that sendDebugEvent prints caught exceptions while the others drop them
     * silently.
     */
    public static void sendActivateEvent(HashMap<String, String> params) {
        try {
            if (params == null) {
                params = new HashMap<String, String>();
            }
            params.put(LOG_CATEGORY, CATEGORY_ACTIVATE);
            sendEvent(params);
        }catch(Exception e) {
        }
    }

    public static void sendLoginEvent(HashMap<String, String> params) {
        try {
            if (params == null) {
                params = new HashMap<String, String>();
            }
            params.put(LOG_CATEGORY, CATEGORY_LOGIN);
            sendEvent(params);
        }catch(Exception e) {
        }
    }


    public static void sendPlatformLoginEvent(HashMap<String, String> params) {
        try{
            if (params == null) {
                params = new HashMap<String, String>();
            }
            params.put(LOG_CATEGORY, CATEGORY_PLATFORM_LOGIN);
            sendEvent(params);
        }catch(Exception e) {
        }
    }
    public static void sendDebugEvent(HashMap<String, String> params) {
        try{
            if (params == null) {
                params = new HashMap<String, String>();
            }
            params.put(LOG_CATEGORY, CATEGORY_DEBUG);
            sendEvent(params);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached id if one is stored; otherwise takes the OpenUDID value and persists it,
     * so later calls return the same id. If nothing is stored and OpenUDID is not yet initialized,
     * or any step throws, the result is the empty string and nothing is saved, so a later call
     * tries again.
     */
    public static String getEventDeviceId() {
        String deviceID = "";
        try{
            deviceID = getStoredDeviceId();
            if (StringUtils.isEmpty(deviceID)) {
                // 开始初始化
                if (OpenUDID_manager.isInitialized()) {
                    deviceID = OpenUDID_manager.getOpenUDID();

                    // 存储
                    saveDeviceId(deviceID);
                }
            }
            Log.d(TAG, "getEventDeviceId deviceID=" + deviceID);
        }catch(Exception ex) {
            Log.e(TAG, "getEventDeviceId error");
            ex.printStackTrace();
            deviceID = "";
        }
        return deviceID;
    }

    // 获取设备id
    private static String getStoredDeviceId() {
        String storedId = "";
        try{
            Activity theContext = Jni.getGameActivity();
            SharedPreferences pref = theContext.getSharedPreferences(EVENT_LOG_PREF, Context.MODE_PRIVATE);
            if (pref != null) {
                storedId = pref.getString(PREF_KEY_EVENT_LOG_DID, "");
            }
        }catch(Exception ex) {
            Log.e(TAG, "getStoredDeviceId error");
            ex.printStackTrace();
        }
        return storedId;
    }

    /**
     * commit() writes synchronously, so the id is stored before getEventDeviceId returns.
     */
    private static void saveDeviceId(String id) {
        try{
            Activity theContext = Jni.getGameActivity();
            SharedPreferences settings = theContext.getSharedPreferences(EVENT_LOG_PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(PREF_KEY_EVENT_LOG_DID, id);
            editor.commit();
        }catch(Exception ex) {
            Log.e(TAG, "saveDeviceId error");
            ex.printStackTrace();
        }
    }
}
