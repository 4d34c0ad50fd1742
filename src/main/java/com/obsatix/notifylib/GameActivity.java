/*
 * Unity player activity that sets up the native services at creation and then links the game with
 * the platform. onCreate registers a lifecycle monitor, records whether a notification launched
 * the app, and initializes display mode, battery, device id, keyboard listening, publisher,
 * payment and SDKs before asking for a permission. Each later lifecycle callback first calls the
 * base class and then forwards to the SDK manager (for start and resume also to the payment
 * manager), printing and swallowing any throwable. Static methods serve calls from the game, and
 * replies go back through UnitySendMessage to the object named by unityDisplayObjectName.
 */
package com.obsatix.notifylib;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.obsatix.base.Payment;
import com.obsatix.displaymode.DisplayModeHelper;
import com.obsatix.iap.PaymentManager;
import com.obsatix.keyboard.KeyboardHelper;
import com.obsatix.publish.IPublishChannel;
import com.obsatix.publish.PublishImpl;
import com.obsatix.sdk.GoogleSDKLoader;
import com.obsatix.sdk.SdkManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.OpenUDID.OpenUDID_manager;
import org.obsatix.notifies.LocalNotificationManager;
import org.obsatix.notifies.PushHelper;
import org.obsatix.utils.BatteryMonitor;
import org.obsatix.utils.DeveiceUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends UnityPlayerActivity {
    private static final String TAG = "HG-GameActivity";

    /**
     * Registered with the application in onCreate and unregistered in onDestroy; isAppInForeground
     * asks it when this activity is not resumed itself.
     */
    private HGActivityLifecycle mActivityMonitor;
    /**
     * True only between onResume and onPause of this activity.
     */
    private boolean mIsActivityInForeground = false;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Static, so it outlives the activity; onCreate only ever sets it to true, so once a
     * notification has launched the activity it stays true for the process.
     */
    private static boolean strartupFromNotification = false;
    public static boolean sJiminTestFlag = false;
    /**
     * Set in onCreate and read by the static methods and by the permission request; it is null
     * until the first onCreate runs.
     */
    private static GameActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册生命周期监控类
        mActivityMonitor = new HGActivityLifecycle();
        this.getApplication().registerActivityLifecycleCallbacks(mActivityMonitor);

        // Must be set before the permission request below, which gets the activity through
        // getInstance.
        instance = this;

        Log.d(TAG, "GameActivity.onCreate...");


        PushHelper.getInstance().setAppContext(this);

        // A launch from a local notification is recognized by an extra in the starting intent.
        if (getIntent() != null && getIntent().hasExtra(LocalNotificationManager.HG_PUSH_NOTICE)) {
            strartupFromNotification = true;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Real metrics cover the whole physical display, including areas taken by system bars, so
        // the display mode helper gets the full size.
        getWindow().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        DisplayModeHelper.Initialize(this,displayMetrics.widthPixels,displayMetrics.heightPixels);

        BatteryMonitor.Attach(this);

        initOpenUDID();

        Log.d(TAG, "GameActivity.initAddListener...");

        initAddListener();
        //初始化发行渠道
        Log.d(TAG, getPublisher().getPublishChannel());

        //内购初始化
        getPaymentManager().initPayemnt(this);
        // Must follow initPayemnt: it copies the PayTest created there into m_payment, which
        // isInitSucessPlantformIap reads.
        getPaymentImpl();//初始化支付代理方法
        getSdkManager().initSDKs();
        getSdkManager().onUserAgreement(this);

        // The permission request and its callback only log the outcome; any exception from the
        // request is dropped.
        try {
            RequsetPermissionHelper.requestPermission(getInstance(), new String[]{
                    Manifest.permission.RECEIVE_BOOT_COMPLETED
            }, PushHelper.REQUEST_CODE_ASK_PERMISSIONS, (isAllGranted) -> {
                if (PushHelper.DEBUG) Log.d(TAG, "OnRequestPermissionCallback: " + isAllGranted);
            });
        }catch (Exception e){}
    }



    public static void openZCChat(String uid)
    {
        SobotApiHelper.openZCChat(getInstance(),uid);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            getSdkManager().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    //当前是否处于前台
    public boolean isAppInForeground(){
        // True when this activity is resumed or when the lifecycle monitor reports the app as in
        // the foreground.
        return mIsActivityInForeground || mActivityMonitor.isAppInForeground();
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            getSdkManager().onStart();
            getPaymentManager().onStart();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            mIsActivityInForeground = true;
            getSdkManager().onResume();
            getPaymentManager().onResume();

            handleUrl();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Turns the intent's data URI into a JSON object holding the full URL and its scheme, host,
     * path and query, keeps it in DeepLinkURL for later polling and sends it to the game at once.
     * Clearing the intent stops a later resume from reporting the same link again; a part that is
     * null is dropped from the JSON by put.
     */
    private void handleUrl() {
        try {
            Intent intent = getIntent();
            Uri uri = intent.getData();
            if (uri != null) {
                setIntent(null);
                String fullURL = uri.toString();
                String scheme = uri.getScheme();
                String host = uri.getHost();
                String path = uri.getPath();
                String query = uri.getQuery();
                Log.e("AMSActivity", "fullURL = " + fullURL
                        + ",scheme = " + scheme
                        + ", host = " + host
                        + ", path = " + path
                        + ", query = " + query
                        );
                try{
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("fullURL",fullURL);
                    jsonObj.put("scheme",scheme);
                    jsonObj.put("host",host);
                    jsonObj.put("path",path);
                    jsonObj.put("query",query);
                    DeepLinkURL=jsonObj.toString();
                    UnityPlayer.UnitySendMessage(unityDisplayObjectName, "OnWakeUpAppFromOutside", jsonObj.toString());
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Empty means no pending link; the game reads it with GetDeepLinkURL and clears it with
     * SetDeepLinkURLEmpty.
     */
    private static String DeepLinkURL = "";

    public static String GetDeepLinkURL(){
        String str = DeepLinkURL;
        Log.e("AMSActivity", "DeepLinkURL GetDeepLinkURL = " + DeepLinkURL);
        return str;
    }

    public static void SetDeepLinkURLEmpty(){
        Log.e("AMSActivity", "DeepLinkURL SetDeepLinkURLEmpty  = " + DeepLinkURL);
        DeepLinkURL = "";
    }

    @Override
    protected void onRestart() {
        try {
            super.onRestart();
            getSdkManager().onReStart();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
            mIsActivityInForeground = false;
            getSdkManager().onPause();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            getSdkManager().onStop();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The monitor that onCreate registered goes with this activity.
            getApplication().unregisterActivityLifecycleCallbacks(mActivityMonitor);
            super.onDestroy();
            getSdkManager().onDestroy();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        try {
            super.onNewIntent(intent);
            getSdkManager().onNewIntent(intent);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        try {
            super.onBackPressed();
            getSdkManager().onBackPressed();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Device id setup is asynchronous: once the OpenUDID manager finishes its sync, the callback
     * calls DeveiceUtil.generalOpenUid.
     */
    private void initOpenUDID() {
        Log.d("AndroidDeviceUtil", "initOpenUDID()");
        OpenUDID_manager.sync(getApplicationContext(), new OpenUDID_manager.OpenUDIDMgrListener() {
            @Override
            public void onInitialized() {
                onDeviceIdInitialized(true);
            }
        });
    }

    /**
     * The only caller here passes true, and isSuc is not read.
     */
    private void onDeviceIdInitialized(boolean isSuc) {
        Log.d("AndroidDeviceUtil", "onDeviceIdInitialized()");
        DeveiceUtil.generalOpenUid();
    }

    public static boolean isGooglePlayServicesAvailable(final Context context) {
        return GoogleSDKLoader.isGooglePlayServicesAvailable(context);
    }

    public static GameActivity getInstance() {
        return instance;
    }

    public void onGameLoginSuccess() {

    }

    public static boolean IsStartupFromNotification() {
        Log.d("HGPush", "call IsStartupFromNotification ->" + strartupFromNotification);
        return strartupFromNotification;
    }

    /**
     * The values go unchanged to PushHelper with an empty final string; RepeatNotification passes
     * the repeat interval as well.
     */
    public static void PushNotification(int notifyid, int triggerTime, String title, String content) {
        Log.d("HGPush", "call PushNotification");
        PushHelper.getInstance().pushNotification(notifyid, triggerTime, title, content, "");
    }

    public static void RepeatNotification(int notifyid, int triggerFirstTime, String title, String content, int repeatInterval) {
        Log.d("HGPush", "call RepeatNotification");
        PushHelper.getInstance().pushNotification(notifyid, triggerFirstTime, title, content, "", repeatInterval);
    }

    public static void CancelNotification(int notifyid) {
        PushHelper.getInstance().cancelNotification(notifyid);
    }

    public static void CancelAllNotification() {
        PushHelper.getInstance().cancelAll();
    }

    /**
     * Formats the current time as year-month-day hour:minute:second on a 24-hour clock, in the
     * device's default time zone and locale.
     */
    public static String GetSystemTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Raw offset in seconds, without daylight saving: a zone at UTC+8 gives 28800000 ms / 1000 =
     * 28800, and zones west of UTC give negative values.
     */
    public static int GetTimeZoneRawOffset() {
        TimeZone tz = Calendar.getInstance().getTimeZone();
        return tz.getRawOffset() / 1000;
    }

    /**
     * Returns nothing; it shows a long toast, using PushHelper's app context, that tells whether
     * the static test flag is set.
     */
    public static void GetJiminTestFlag() {
        if(sJiminTestFlag) {
            Toast.makeText(PushHelper.getInstance().getAppContext(), "register fcm success", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(PushHelper.getInstance().getAppContext(), "does not register fcm", Toast.LENGTH_LONG).show();
        }
    }

    // 处理安全区刷新的Call
    private static String unityDisplayObjectName = "Main";
    /**
     * Packs the safe-area insets and screen size into JSON for OnScreenDisplayChanged; a
     * JSONException is ignored and whatever was put so far is still sent.
     */
    public static void nativeRefreshDisplay(int safeTop, int safeBottom, int screenW, int screenH) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("safeTop", safeTop);
            jsonObj.put("safeBottom", safeBottom);
            jsonObj.put("screenW", screenW);
            jsonObj.put("screenH", screenH);
        } catch (JSONException e) {
        }
        UnityPlayer.UnitySendMessage(unityDisplayObjectName, "OnScreenDisplayChanged", jsonObj.toString());
    }

    private static String OnResponseBindPlatform = "OnResponseBindPlatform";
    /**
     * Forwards the JSON string unchanged to the game method named in OnResponseBindPlatform.
     */
    public static void nativeCall(String jsonString) {
        Log.d(TAG, "nativeCallPayFailed json = " + jsonString);
        UnityPlayer.UnitySendMessage(unityDisplayObjectName, OnResponseBindPlatform, jsonString);
    }

    private static String OnCallThirdChannelSDKBlock = "OnCallThirdChannelSDKBlock";
    /**
     * Same pattern: the string goes unchanged to the game method of the same name.
     */
    public static void OnCallThirdChannelSDKBlock(String jsonString) {
        Log.d(TAG, "ChannelLoginCallBackToUnity json = " + jsonString);
        UnityPlayer.UnitySendMessage(unityDisplayObjectName, OnCallThirdChannelSDKBlock, jsonString);
    }

    /**
     * Both managers always see the result, since both calls run before the test; the base class
     * handles it only when neither claims it. The shown PaymentManager always returns false, so
     * the outcome rests on the SDK manager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handle = getSdkManager().onActivityResult(requestCode,resultCode,data);
        boolean handlePayment = getPaymentManager().onActivityResult(requestCode, resultCode, data);
        if(!handle && !handlePayment)
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initAddListener() {
        this.AddKeyBoardListener();
    }

    // 处理键盘弹起的Call
    private void AddKeyBoardListener() {
        // Listens on the Unity player's view; the keyboard height reaches the game as a decimal
        // string, and a close sends an empty message.
        KeyboardHelper.listenerKeyboardForView(this.mUnityPlayer.getView(), new KeyboardHelper.OnKeyboardShowListener() {
            @Override
            public void onShowKeyboard(int height) {
                UnityPlayer.UnitySendMessage(unityDisplayObjectName, "OnOpenKeyboard", "" + height);
            }

            @Override
            public void onClosedKeyboard() {
                UnityPlayer.UnitySendMessage(unityDisplayObjectName, "OnCloseKeyboard", "");
            }
        });
    }
    /**
     * Created on first request and reused; the log call in onCreate is the first use.
     */
    protected IPublishChannel m_gamePublisher = null;
    public IPublishChannel getPublisher(){
        if(m_gamePublisher == null){
            m_gamePublisher = new PublishImpl();
        }
        return m_gamePublisher;
    }

    /**
     * Created lazily; onCreate, the lifecycle callbacks and onActivityResult all share this one
     * instance.
     */
    private PaymentManager mPaymentManater = null;
    public PaymentManager getPaymentManager(){
        if (mPaymentManater == null) {
            mPaymentManater = new PaymentManager();
        }
        return mPaymentManater;
    }
    /**
     * Holds only what getPaymentImpl last copied from the manager; it stays null until that runs.
     */
    public Payment m_payment;
    public Payment getPaymentImpl() {
        if (getPaymentManager() != null) {
            m_payment = getPaymentManager().getPaymentImpl();
        }
        return m_payment;
    }

    /**
     * False while no payment object exists; after that the answer comes from its isInitSucess.
     */
    public boolean isInitSucessPlantformIap()
    {
        if(m_payment == null)
        {
            return false;
        }
        else
        {
            return m_payment.isInitSucess();
        }
    }

    /**
     * SdkManager receives this activity when built; the first caller creates it, normally
     * onCreate.
     */
    private SdkManager mSdkManager = null;
    public SdkManager getSdkManager()
    {
        if (mSdkManager == null) {
            mSdkManager = new SdkManager(this);
        }
        return mSdkManager;
    }
}
