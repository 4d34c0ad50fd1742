/*
 * Hosts the game as an Android activity that connects third-party SDKs to the lifecycle and hooks
 * inherited from CommonActivity. onCreate sets up Google game services, Google Play billing with a
 * purchases-updated broadcast receiver, Bugly user info, VK and AppsFlyer, then sends an
 * activation event. onDestroy disposes the billing helper and unregisters that receiver. The
 * game-service, crash and analytics overrides mostly check their SDK object for null and catch
 * throwables, so failures are printed rather than thrown. onActivityResult offers each result to
 * VK, then billing, then the base class, and to the game-service helper whenever it exists.
 */
package com.obsatix.kings;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.obsatix.iap.PayGoogle;
import com.obsatix.publish.GlobalPublishImpl;
import com.obsatix.util.IabBroadcastReceiver;
import com.google.android.gms.GoogleGameServiceHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.helpshift.HelpshiftBridge;
import com.tencent.bugly.crashreport.CrashReport;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.obsatix.hg.AppApplication;
import org.obsatix.hg.SdkConfig;
import org.obsatix.hg.common.activity.CommonActivity;
import org.obsatix.hg.core.util.DebugLog;
import org.obsatix.hg.exception.LuaPCallException;
import org.obsatix.hg.publish.IPublishChannel;
import org.obsatix.util.DeviceUtil;
import org.obsatix.util.EventLogUtil;
import org.obsatix.util.GameContext;
import org.cocos2dx.ext.Native;
import org.cocos2dx.ext.Tracker;
import org.json.JSONException;
import org.json.JSONObject;

public class EmpireActivity extends CommonActivity {
    
    /**
     * Stays null when Play services are unavailable or construction threw. Every game-service
     * method checks it first and falls back to false, an empty string or doing nothing.
     */
    private GoogleGameServiceHelper mGameServiceHelper;
    
    /**
     * Kept as a field so onDestroy can unregister the same receiver instance that initGoogleIab
     * registered.
     */
    private IabBroadcastReceiver mBroadcastReceiver;
    private IabBroadcastReceiver.IabBroadcastListener mBroadcastListener;
    
    /**
     * Assigned only in initAnalyticTrackerSdk. Until then trackAnalyticLog drops every log string.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    
    @Override
    protected void recordCmd(String cmd) {
        // Each call overwrites the single value under key name in the crashCommand preferences.
        // apply writes it asynchronously.
        SharedPreferences sPreferences = getSharedPreferences("crashCommand", MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("name", cmd);
        editor.apply();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("EmpireActivity", "onCreate");
        super.onCreate(savedInstanceState);
        DebugLog.setLogLevel(Log.ERROR);
        // Game services and billing are set up before crash-report user info, VK and AppsFlyer.
        // Several of these steps catch their own errors, so one SDK failing does not skip the
        // later ones.
        initGoogleGameService();
        initGoogleIab();
        setUserInfo_BuglySDK();
        try {
            VKSdk.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        startTracking_Appsflyer();
        
        // Sent last, after AppsFlyer tracking has started, with parameters from the inherited
        // getEventLogParams.
        EventLogUtil.sendActivateEvent(getEventLogParams());
        
    }
    
    @Override
    protected String getAppsFlyerUID() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(this);
    }
    
    private void startTracking_Appsflyer() {
        // The Android ID is handed to AppsFlyer before startTracking so it goes with the tracking
        // data. Tracking starts against the application object, not this activity.
        String androidId = DeviceUtil.getAndroidId(this);
        AppsFlyerLib.getInstance().setAndroidIdData(androidId);
        AppsFlyerLib.getInstance().startTracking(AppApplication.getApplication());
    }
    
    protected void handleLanuchByPush(JSONObject jObj, Intent intent) throws JSONException {
        // The base class handles the launch first, then the push data is reported to AppsFlyer.
        super.handleLanuchByPush(jObj, intent);
        AppsFlyerLib.getInstance().sendPushNotificationData(this);
    }
    
    private void initGoogleGameService() {
        try {
            // The helper is created only when Play services are available; otherwise
            // mGameServiceHelper stays null.
            if (GoogleGameServiceHelper.isGooglePlayServicesAvailable(this)) {
                mGameServiceHelper = new GoogleGameServiceHelper(this);
            }
            
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    private void setUserInfo_BuglySDK() {
        // 设置用户信息内容
        SharedPreferences sharedPreferences = getSharedPreferences("HG_GAMEUID", MODE_PRIVATE);
        // Uses an empty string when no game UID has been saved yet. Crash reports are then tagged
        // with this UID and the publisher's channel.
        String gameUid = sharedPreferences.getString("GAMEUID", "");
        DebugLog.d("HG UID", gameUid);
        try {
            CrashReport.setUserId(gameUid);
            CrashReport.setAppChannel(getApplicationContext(),
                                      GameContext.getGamePublisher().getPublishChannel());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
    }
    
    private void initGoogleIab() {
        
        try {
            //pay google
            m_payment = new PayGoogle();
            
            // When the Play Store broadcasts that purchases changed, the stored payment object is
            // asked to re-query purchase orders.
            mBroadcastListener = new IabBroadcastReceiver.IabBroadcastListener() {
                @Override
                public void receivedBroadcast() {
                    if (m_payment != null)
                        m_payment.DoQueryPurchaseOrder();
                    
                    Log.d("HG", "HG IabBroadcastListener");
                }
            };
            
            mBroadcastReceiver = new IabBroadcastReceiver(mBroadcastListener);
            IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            
            // The receiver is registered before m_payment.init. Only IllegalArgumentException is
            // caught here; any other exception leaves this method.
            registerReceiver(mBroadcastReceiver, broadcastFilter);
            
            m_payment.init(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        
    }
    
    @Override
    public void initBuglySDK() {
        try {
            // Builds a strategy whose crash callback writes an anchor file before the report goes
            // out, then starts Bugly with the configured app id and debug mode off.
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
            
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                
                @Override
                public Map<String, String> onCrashHandleStart(int crashType,
                    String errorType,
                    String errorMessage,
                    String errorStack) {
                    Map<String, String> data = new LinkedHashMap<String, String>();
                    
                    // On each crash this overwrites the private file last_crash_info with the
                    // crash time in whole seconds; for example, 12345678 ms becomes 12345. The
                    // returned map is empty, so no extra key-value data is attached.
                    String anchor_file_name = "last_crash_info";
                    Log.d("CrashReport", "Write crash anchor to:" + anchor_file_name);
                    try {
                        FileOutputStream fos = getApplicationContext().openFileOutput(anchor_file_name, MODE_PRIVATE);
                        long timestamp = System.currentTimeMillis() / 1000;
                        fos.write(String.valueOf(timestamp).getBytes("UTF-8"));
                        fos.close();
                        
                        Log.d("CrashReport",
                              "Write crash anchor to:" + anchor_file_name + "Done");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    return data;
                }
                
                @Override
                public byte[] onCrashHandleStart2GetExtraDatas(int crashType,
                    String errorType,
                    String errorMessage,
                    String errorStack) {
                    // Attaches the UTF-8 bytes of the literal Java as extra data. It returns null
                    // only if encoding fails.
                    byte[] data = null;
                    try {
                        data = "Java".getBytes("UTF-8");
                    } catch (Exception e) {
                    }
                    return data;
                }
            });
            
            Log.d("CrashReport", "test crash start init....");
            CrashReport.initCrashReport(getApplicationContext(), SdkConfig.Bugly.APP_ID, false, strategy);
            Log.d("CrashReport", "test crash end init....");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
    }
    
    @Override
    public boolean isGoogleSignedIn() {
        try {
            if (mGameServiceHelper != null) {
                return mGameServiceHelper.isSignedIn();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
    
    @Override
    public void doGoogleSignIn() {
        // Posted to the UI thread, so this method returns before sign-in actually starts.
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (mGameServiceHelper != null) {
                        mGameServiceHelper.signIn(EmpireActivity.this);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    @Override
    public String getGoogleLoginInfo() {
        try {
            if (mGameServiceHelper != null) {
                return mGameServiceHelper.getLoginInfo_GoogleGameService();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // An empty string means either no helper or a caught error.
        return "";
    }
    
    @Override
    public void doGoogleSignOut() {
        try {
            if (mGameServiceHelper != null) {
                mGameServiceHelper.signOut();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public boolean isGooglePlayServicesAvailable() {
        try {
            // Returns false whenever the helper is null, even if Play services have since become
            // available. Otherwise it checks availability again instead of trusting the startup
            // check.
            if (mGameServiceHelper != null) {
                return GoogleGameServiceHelper.isGooglePlayServicesAvailable(this);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
    
    @Override
    public void openLeaderBoards() {
        try {
            if (mGameServiceHelper != null) {
                mGameServiceHelper.openLeaderBoards();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void openAchievements() {
        try {
            if (mGameServiceHelper != null) {
                mGameServiceHelper.openAchievements();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void submitScore(int score) {
        try {
            if (mGameServiceHelper != null) {
                mGameServiceHelper.submitScore(score);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void unlockAchievements(String id) {
        try {
            if (mGameServiceHelper != null) {
                mGameServiceHelper.unlockAchievements(id);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected boolean showCpb() {
        return false;
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    protected boolean isShowPurchasingIAB() {
        try {
            // True while a Google purchase or Play Games sign-in flow is showing, based on static
            // flags on those classes. If either class is missing at runtime, the
            // NoClassDefFoundError is caught and false is returned.
            return PayGoogle.isPurchaseShow || GoogleGameServiceHelper.isShowSignInGooglePlayGame;
        } catch (NoClassDefFoundError e) {
            
        }
        return false;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        // The billing helper is disposed before the receiver is unregistered and before the base
        // onDestroy runs. Disposal errors are only logged.
        if (getPayment() != null && getPayment().m_helper != null) {
            try {
                getPayment().m_helper.dispose();
            } catch (Exception e) {
                Log.d("Google Payment dispose", e.getMessage());
            }
            
        }
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }
    
    public PayGoogle getPayment() {
        // Casts the inherited m_payment, which initGoogleIab fills with a PayGoogle. The result
        // can be null.
        return (PayGoogle) m_payment;
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public IPublishChannel getPublishImpl() {
        Log.d("EmpireActivity", "getPublishImpl");
        // Each call builds a new GlobalPublishImpl.
        return new GlobalPublishImpl();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On a VK token, posts onResponsed3rdPlatform with msgId login_sucess_other and the VK
        // user id as both userName and userId. On error it posts login_failed_other with only the
        // platform.
        VKCallback<VKAccessToken> vkCallback = new VKCallback<VKAccessToken>() {
            
            @Override
            public void onResult(VKAccessToken res) {
                Log.d("SC", "vkCallback onResult" + res.userId);
                Tracker.sendEventByAccount("DebugAccount", "vkCallback onResult" + res.userId);
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("msgId", "login_sucess_other");
                    obj.put("userName", res.userId);
                    obj.put("platform", "vk");
                    obj.put("userId", res.userId);
                    Native.postNotification("onResponsed3rdPlatform", obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onError(VKError error) {
                Log.d("SC", "vkCallback onError");
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("msgId", "login_failed_other");
                    obj.put("platform", "vk");
                    Native.postNotification("onResponsed3rdPlatform", obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        
        // VK gets the first claim on the result. Billing sees only results VK did not handle. The
        // base class gets results that billing also rejects, or all unclaimed results when there
        // is no billing helper.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, vkCallback)) {
            PayGoogle paymentGoogle = getPayment();
            if (paymentGoogle != null && paymentGoogle.m_helper != null) {
                if (!paymentGoogle.m_helper
                    .handleActivityResult(requestCode, resultCode, data)) {
                    // not handled, so handle it ourselves (here's where you'd
                    // perform any handling of activity results not related to in-app
                    // billing...
                    super.onActivityResult(requestCode, resultCode, data);
                } else {
                    paymentGoogle.debugLog("onActivityResult handled by IABUtil.");
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
        
        // The game-service helper sees every result, whether or not VK or billing handled it.
        if (mGameServiceHelper != null) {
            mGameServiceHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    public void writeCriticalLog(String log) {
        try {
            // Writes only to logcat at warning level; nothing is sent remotely here.
            Log.w("CriticalLog", log);
        } catch (Exception e) {
        }
        
    }
    
    @Override
    public void writeRemoteLog(String log) {
        try {
            super.writeRemoteLog(log);
        } catch (Exception e) {
        }
    }
    
    @Override
    public void writeLuaError(String err) {
        // Wraps the Lua error text in a LuaPCallException so Bugly records it as a caught
        // exception with a Java stack.
        CrashReport.postCatchedException(new LuaPCallException(err));
    }
    
    @Override
    public void trackException(Throwable e) {
        try {
            CrashReport.postCatchedException(e);
        } catch (Throwable err) {
            err.printStackTrace();
        }
    }
    
    @Override
    public void initAnalyticTrackerSdk() {
        try {
            // Firebase is initialised before the instance-ID lookup. The token arrives
            // asynchronously; on success it is registered with Helpshift and passed to native
            // code, and on failure only a warning is logged.
            FirebaseApp.initializeApp(getContext());
            FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("HG-FCM", "getInstanceId failed", task.getException());
                            return;
                        }
                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        HelpshiftBridge.registerDeviceToken(token);
                        Native.nativeSetGcmRegisterId(token);
                        // Log
                        Log.d("HG-FCM", "Fcm_token:" + token);
                        
                    }
                });
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            // Turns collection on, sets the minimum session to 5000 ms and the session timeout to
            // 1000000 ms, about 16.7 minutes.
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mFirebaseAnalytics.setMinimumSessionDuration(5000);
            mFirebaseAnalytics.setSessionTimeoutDuration(1000000);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
    }
    
    @Override
    public void trackAnalyticLog(String logString) {
        // Chooses a path by content. UserProperty@json sets user properties, text containing # is
        // a custom event with parameters, and anything else is a bare event name.
        if (mFirebaseAnalytics != null) {
            try {
                if (logString.startsWith("UserProperty@")) {
                    // Only the text between the first and second @ is parsed as JSON, so an @
                    // inside the JSON would cut it short.
                    String jsonStr[] = logString.split("@");
                    if (jsonStr.length > 1) {
                        JSONObject jsonUser = new JSONObject(jsonStr[1]);
                        sendUserPropertyToFireBase(jsonUser);
                    }
                } else if (logString.indexOf("#") != -1) {
                    // custom event
                    String[] logParms = logString.split("#");
                    // The event name is the text before the first # and is cut to 32 characters.
                    // Anything after a second # is ignored. A trailing # as in login# leaves one
                    // part after split, so login is logged with an empty bundle.
                    String eventName = logParms[0];
                    if (eventName.length() > 32) {
                        eventName = eventName.substring(0, 32);
                    }
                    Bundle eventParams = new Bundle();
                    if (logParms.length == 1) {
                        mFirebaseAnalytics.logEvent(eventName, eventParams);
                    } else {
                        // Parameters are separated by &. For buy#gold,10&x, the event is buy,
                        // gold,10 is split at its first comma, and the bare item x is stored under
                        // key value. A later bare item overwrites an earlier one.
                        String paramsAry[] = logParms[1].split("&");
                        for (String param : paramsAry) {
                            int paramPos = param.indexOf(",");
                            if (paramPos != -1) {
                                String pName = param.substring(0, paramPos);
                                String pValue = param.substring(paramPos + 1);
                                eventParams.putString(pValue, pName);
                            } else {
                                eventParams.putString("value", param);
                            }
                        }
                        mFirebaseAnalytics.logEvent(eventName, eventParams);
                    }
                } else {
                    // Plain names are also cut to 32 characters and logged with no parameters.
                    if (logString.length() > 32) {
                        logString = logString.substring(0, 32);
                    }
                    mFirebaseAnalytics.logEvent(logString, null);
                }
            } catch (Throwable e) {
                // Any parse or Firebase failure, including a missing JSON key, is printed to
                // stderr along with the raw log string.
                System.err.println("Firebase Log Error:" + logString);
                e.printStackTrace();
            }
        }
    }
    
    public void sendUserPropertyToFireBase(JSONObject jsonUser) throws JSONException {
        // All seven keys are read before any property is set. If one is missing or not a number
        // where an int is expected, the JSONException leaves every user property unchanged.
        int genLv = jsonUser.getInt("pLv");
        int cityLv = jsonUser.getInt("cLv");
        String uid = jsonUser.getString("uid");
        int vip_lv = jsonUser.getInt("vip");
        int pay_lv = jsonUser.getInt("pay");
        String isInGuide = jsonUser.getString("isInGuide");
        String isInAlliance = jsonUser.getString("isInAlliance");
        
        mFirebaseAnalytics.setUserProperty("player_lv", String.valueOf(genLv));
        mFirebaseAnalytics.setUserProperty("city_lv", String.valueOf(cityLv));
        // The platform property is always the literal Android, whatever the payload contains.
        mFirebaseAnalytics.setUserProperty("platform", "Android");
        mFirebaseAnalytics.setUserProperty("vip_lv", String.valueOf(vip_lv));
        mFirebaseAnalytics.setUserProperty("pay_lv", String.valueOf(pay_lv));
        mFirebaseAnalytics.setUserProperty("isInGuide", isInGuide);
        mFirebaseAnalytics.setUserProperty("isInAlliance", isInAlliance);
        mFirebaseAnalytics.setUserId(uid);
    }
    
}
