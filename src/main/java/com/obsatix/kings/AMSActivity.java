/*
 * Main game activity that adds platform services to CommonActivity: Google Play game services,
 * Play billing, install attribution, crash reporting, Firebase analytics with the push token, and
 * VK login results. onCreate runs the base setup first, then builds the game-service helper and
 * the billing object with its purchase-update receiver, starts attribution tracking and sends an
 * activation event. The game-service helper stays null when Play Services is unavailable, so every
 * method that calls it checks for null first. The inherited m_payment holds a PayGoogle that the
 * purchase listener, onActivityResult and onDestroy all use.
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

public class AMSActivity extends CommonActivity{
	
	/**
	 * Assigned only in initAnalyticTrackerSdk. trackAnalyticLog does nothing while it is null, but
	 * sendUserPropertyToFireBase does not check it, so it must be called after initialization.
	 */
	private FirebaseAnalytics mFirebaseAnalytics;
	
	/** Google Play Game Service */
	private GoogleGameServiceHelper mGameServiceHelper;
	
	/** Listener notified when the store broadcasts purchase updates */
	private IabBroadcastReceiver.IabBroadcastListener mBroadcastListener;
	/** Receiver for the store's purchase update broadcast */
	private IabBroadcastReceiver mBroadcastReceiver;
	/**
	 * Keeps only the most recent command, because each call overwrites the same key. apply()
	 * updates the in-memory preferences at once and writes to disk in the background.
	 */
	@Override
	protected void recordCmd(String cmd) {
		final String kScCrashPrefFilename = "crashCommand";
		String kScCrashCommandName = "name";
		SharedPreferences scCrashPref = getSharedPreferences(kScCrashPrefFilename, MODE_PRIVATE);
		SharedPreferences.Editor editor = scCrashPref.edit();
		editor.putString(kScCrashCommandName, cmd);
		editor.apply();
	}
	/**
	 * The base onCreate must finish before the services start. initGoogleIab sets m_payment before
	 * it registers its receiver, so purchase broadcasts and activity results find a payment
	 * object.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("EmpireActivity", "onCreate");
		super.onCreate(savedInstanceState);
		DebugLog.setLogLevel(Log.ERROR);
		initGoogleGameService();
		initGoogleIab();
		startTracking_Appsflyer();
		EventLogUtil.sendActivateEvent(getEventLogParams());
	}
	@Override
	protected String getAppsFlyerUID() {
		return AppsFlyerLib.getInstance().getAppsFlyerUID(this);
	};
	/**
	 * The Android ID is handed to the attribution SDK before tracking starts. Tracking is bound to
	 * the Application rather than to this activity.
	 */
	private void startTracking_Appsflyer() {
		String androidId = DeviceUtil.getAndroidId(this);
		AppsFlyerLib.getInstance().setAndroidIdData(androidId);
		AppsFlyerLib.getInstance().startTracking(AppApplication.getApplication());
	}
	/**
	 * The base class handles the push launch first. If it throws JSONException, that propagates
	 * and the push data is never reported for attribution.
	 */
	@Override
	protected void handleLanuchByPush(JSONObject jObj,Intent intent) throws JSONException {
		super.handleLanuchByPush(jObj, intent);
		AppsFlyerLib.getInstance().sendPushNotificationData(this);
	}
	/**
	 * Any Throwable from the availability check or the constructor also leaves mGameServiceHelper
	 * null, which turns every game-service method below into a no-op.
	 */
	private void initGoogleGameService() {
		try {
			if(GoogleGameServiceHelper.isGooglePlayServicesAvailable(this)) {
				// Create the game service helper for game
				// service api
				mGameServiceHelper = new GoogleGameServiceHelper(this);
			} 
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	@Override
	public void execTask() {
		super.execTask();
		setUserInfo_BuglySDK();
	}
	
	/**
	 * Tags crash reports with the game UID saved in the HG_GAMEUID preferences (an empty string if
	 * none is saved) and with the publisher's channel. Any failure is printed and ignored.
	 */
	private void setUserInfo_BuglySDK(){
// 获取用户ID
		
		String gameUid = getSharedPreferences("HG_GAMEUID", MODE_PRIVATE).getString("GAMEUID", "");
		DebugLog.d("HG UID", gameUid);
		try{
			CrashReport.setUserId(gameUid);
			CrashReport.setAppChannel(getApplicationContext(), GameContext.getGamePublisher().getPublishChannel());// 设置渠道
		}
		catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the payment, registers for the store's purchase-update broadcast so that each
	 * broadcast triggers a new purchase query, and calls init(this) last. Only
	 * IllegalArgumentException is caught, so any other exception propagates into onCreate.
	 */
	private void initGoogleIab() {
		try{
			m_payment = new PayGoogle();
			mBroadcastListener = new IabBroadcastReceiver.IabBroadcastListener() {
				public void receivedBroadcast() {
					// received a broadcast from the store.
					if (m_payment != null) {
						((PayGoogle) m_payment).DoQueryPurchaseOrder();
					}
					Log.d("HG", "HG IabBroadcastListener");
				}
			};
			// Create a receiver filter to listen for the broadcast
			mBroadcastReceiver = new IabBroadcastReceiver(mBroadcastListener);
			IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
			registerReceiver(mBroadcastReceiver, broadcastFilter);
			m_payment.init(this);
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 初始化bugly sdk
	 */
	public void initBuglySDK() {
		try {
			// The callback runs when the crash reporter begins handling a crash. It overwrites the
			// private file last_crash_info with the current time and returns an empty map, so no
			// extra key-value pairs are added.
			CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
			strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
				public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage,
				        String errorStack) {
					LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					// Write the crash time as an anchor file
					String anchorFilePath="last_crash_info";
					Log.d("CrashReport", "Write crash anchor to:"+anchorFilePath);
					try{
						FileOutputStream out= getApplicationContext().openFileOutput(anchorFilePath, MODE_PRIVATE);
						// Whole seconds since the epoch, written as decimal text; for example,
						// 5999 ms becomes "5".
						long timestamp=System.currentTimeMillis()/1000;
						out.write(String.valueOf(timestamp).getBytes("UTF-8"));
						out.close();
						Log.d("CrashReport", "Write crash anchor to:"+anchorFilePath+"Done");
					}
					catch(Exception ex){
						ex.printStackTrace();
					}
					return map;
				}

				// Supplies the UTF-8 bytes of "Java" as extra crash data, or null if encoding
				// fails.
				public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage,
				        String errorStack) {
					try {
						return "Java".getBytes("UTF-8");
					} catch (Exception e) {
						return null;
					}

				}
			});
			Log.d("CrashReport","test crash start init....");
			CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy); // NDK调试的时候设为true
			Log.d("CrashReport","test crash end init....");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean isGoogleSignedIn(){
		try {
			if(mGameServiceHelper!=null){
				return mGameServiceHelper.isSignedIn();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
	@Override
	public void doGoogleSignIn(){
		// Posted to the UI thread so that a caller on any thread can start sign-in. Errors inside
		// the runnable are only printed and are not reported back.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (mGameServiceHelper != null) {
						mGameServiceHelper.signIn(AMSActivity.this);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public String getGoogleLoginInfo(){
		try {
			if (mGameServiceHelper != null) {
				return mGameServiceHelper.getLoginInfo_GoogleGameService();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}
	@Override
	public void doGoogleSignOut(){
		try {
			if(mGameServiceHelper!=null){
				mGameServiceHelper.signOut();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false whenever the helper was never created. Only when the helper exists does it
	 * query Play Services availability again.
	 */
	@Override
	public boolean isGooglePlayServicesAvailable(){
		try {
			if(mGameServiceHelper!=null){
				return GoogleGameServiceHelper.isGooglePlayServicesAvailable(this);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Like the other forwarding calls below, this is silently skipped when there is no helper.
	 */
	@Override
	public void openLeaderBoards(){
		try {
			if(mGameServiceHelper!=null){
				mGameServiceHelper.openLeaderBoards();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	@Override
	public void openAchievements(){
		try {
			if(mGameServiceHelper!=null){
				mGameServiceHelper.openAchievements();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	@Override
	public void submitScore(int score){
		try {
			if(mGameServiceHelper!=null){
				mGameServiceHelper.submitScore(score);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	@Override
	public void unlockAchievements(String id){
		try {
			if(mGameServiceHelper!=null){
				mGameServiceHelper.unlockAchievements(id);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True while either the purchase flow or the Play Games sign-in flag is set. A
	 * NoClassDefFoundError while loading either class yields false.
	 */
	@Override
	protected boolean isShowPurchasingIAB(){
		try {
			if (PayGoogle.isPurchaseShow == true || GoogleGameServiceHelper.isShowSignInGooglePlayGame == true) {
				return true;
			}
		}catch(java.lang.NoClassDefFoundError e) {
			return false;
		}
		return false;
	}

	/**
	 * Disposes the billing helper and unregisters the purchase receiver before super.onDestroy. A
	 * failed dispose is only logged.
	 */
	@Override
	protected void onDestroy() {
		if(getPayment()!=null&&getPayment().m_helper!=null){
			try {
				getPayment().m_helper.dispose();
			} catch (Exception e) {
				Log.d("Google Payment dispose",e.getMessage());
			}
		}
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}
	
	public PayGoogle getPayment() {
		return (PayGoogle) m_payment;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public IPublishChannel getPublishImpl() {
		Log.d("EmpireActivity", "getPublishImpl");
		return new GlobalPublishImpl();
	}
	/**
	 * Results go to the VK SDK first. Results it does not claim go to the billing helper, and only
	 * results the helper declines reach super. The game-service helper receives every result,
	 * whichever branch ran.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		

// 登录回调
		VKCallback<VKAccessToken> vkCallback = new VKCallback<VKAccessToken>() {
			// The VK user ID is sent as both userName and userId, and native code receives the
			// JSON as a string.
			@Override
			public void onResult(VKAccessToken res) {
				// 获取到AccessToken
				Log.d("SC","vkCallback onResult" + res.userId);
				Tracker.sendEventByAccount("DebugAccount", "vkCallback onResult" + res.userId);
				try {
					JSONObject obj = new JSONObject();
					obj.put("msgId", "login_sucess_other");
					obj.put("userName", res.userId);
					obj.put("platform", "vk");
					obj.put("userId", res.userId);
					Native.postNotification("onResponsed3rdPlatform",obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(VKError error) {
				Log.d("SC","vkCallback onError");
				try {
					JSONObject obj = new JSONObject();
					obj.put("msgId", "login_failed_other");
					obj.put("platform", "vk");
					Native.postNotification("onResponsed3rdPlatform",obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		// Returns true when the VK SDK takes the result and delivers it to vkCallback.
		if (VKSdk.onActivityResult(requestCode, resultCode, data, vkCallback)) {
			//do nothing
		}
		
		else {

			
			// A missing payment or billing helper falls through to super, the same as a result the
			// helper declines.
			PayGoogle payment = getPayment();
			if (payment == null
					|| payment.m_helper == null
					|| !payment.m_helper.handleActivityResult(requestCode,
							resultCode, data)) {

				super.onActivityResult(requestCode, resultCode, data);

			} else {
				payment.debugLog("onActivityResult handled by IABUtil.");
			}
		}
		

		if (mGameServiceHelper != null) {
			mGameServiceHelper.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void writeCriticalLog(String log) {
		try{
			Log.w("CriticalLog",log);
		}
		catch(Exception e){
			
		}
	}
	/**
	 * Exceptions from the base remote logger are swallowed, so this call never throws to its
	 * caller.
	 */
	@Override
	public void writeRemoteLog(String log) {
		try {
			super.writeRemoteLog(log);
		} catch (Exception e) {
			
		}
	}
	@Override
	public void writeLuaError(String err) {
		CrashReport.postCatchedException(new LuaPCallException(err));
	}
	@Override
	public void trackException(Throwable e) {
		try {
			CrashReport.postCatchedException(e);
		}
		catch(Throwable err){
			err.printStackTrace();
		}
	}
	/**
	 * Initializes Firebase, then fetches the instance token asynchronously. On success the token
	 * goes to Helpshift and to native code; on failure only a warning is logged. If anything
	 * throws before the analytics assignment, mFirebaseAnalytics stays null and analytics logging
	 * is disabled.
	 */
	@Override
	public void initAnalyticTrackerSdk() {
		try {
			FirebaseApp.initializeApp(getContext());
			FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>(){
				@Override
				public void onComplete(@NonNull Task<InstanceIdResult> task){
					if (!task.isSuccessful()) {
						Log.w("HG-FCM", "getInstanceId failed", task.getException());
						return;
					}
					String token = task.getResult().getToken();
					HelpshiftBridge.registerDeviceToken(token);
					Native.nativeSetGcmRegisterId(token);
					Log.d("HG-FCM", "Fcm_token:"+token);
				}
			});
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
			mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
			// Both durations are in milliseconds: 5000 ms is a 5 s minimum session, and 1,000,000
			// ms is a timeout of about 16.7 minutes.
			mFirebaseAnalytics.setMinimumSessionDuration(5000);
			mFirebaseAnalytics.setSessionTimeoutDuration(1000000);
		}
		catch(Throwable e){
			e.printStackTrace();
		}
	}
	/**
	 * Accepts three formats. "UserProperty@json" sets user properties, "name#params" logs an event
	 * with parameters, and any other string is logged as an event with no parameters. Any error,
	 * including bad JSON, is printed together with the input and otherwise ignored.
	 */
	@Override
	public void trackAnalyticLog(String logString) {
		if(mFirebaseAnalytics!=null){
			try {
				if(logString.startsWith("UserProperty@")){
					String[] jsonStr = logString.split("@");
					if(jsonStr.length>1){
						// Only the text between the first and second '@' is parsed, so JSON that
						// contains '@' is cut off at that point.
						JSONObject jsonUser = new JSONObject(jsonStr[1]);
						sendUserPropertyToFireBase(jsonUser);
					}
				}
				else if(logString.indexOf("#")!=-1){// 解析String
					// split drops trailing empty strings, so "levelup#" yields one part and logs
					// with an empty Bundle. Any text after a second '#' is ignored.
					String[] logParms = logString.split("#");
					String eventName = logParms[0];
					// Event names longer than 32 characters keep only their first 32.
					if(eventName.length()>32){
						eventName = eventName.substring(0, 32);
					}
					Bundle eventParams = new Bundle();
					if (logParms.length == 1) {
						mFirebaseAnalytics.logEvent(eventName, eventParams);
					} else {
						// For "buy#item,sword&gold" the event is "buy". The pair "item,sword" is
						// stored under key "sword" with value "item", because the text after the
						// first comma becomes the key. "gold" has no comma, so it is stored under
						// "value", and a later key replaces an earlier one.
						String[] paramsAry = logParms[1].split("&");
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
				}
				else{
					if(logString.length()>32){
						logString = logString.substring(0, 32);
					}
					mFirebaseAnalytics.logEvent(logString, null);
				}
			} catch (Throwable  e) {
				System.err.println("Firebase Log Error:" + logString);
				e.printStackTrace();
			}
		}
	};
	/**
	 * Needs all of pLv, cLv, uid, vip, pay, isInGuide and isInAlliance. Every read comes before
	 * the first write, so a missing key throws JSONException before any property is set. Numbers
	 * are sent as decimal strings, platform is always "Android", and uid becomes the analytics
	 * user ID.
	 */
	public void sendUserPropertyToFireBase(JSONObject jsonUser) throws JSONException {
		int genLv = jsonUser.getInt("pLv");
		int cityLv = jsonUser.getInt("cLv");
		String uid = jsonUser.getString("uid");
		int vip_lv = jsonUser.getInt("vip");
		int pay_lv = jsonUser.getInt("pay");
		String isInGuide = jsonUser.getString("isInGuide");
		String isInAlliance = jsonUser.getString("isInAlliance");
		mFirebaseAnalytics.setUserProperty("player_lv", String.valueOf(genLv));
		mFirebaseAnalytics.setUserProperty("city_lv", String.valueOf(cityLv));
		mFirebaseAnalytics.setUserProperty("platform", "Android");
		mFirebaseAnalytics.setUserProperty("vip_lv", String.valueOf(vip_lv));
		mFirebaseAnalytics.setUserProperty("pay_lv", String.valueOf(pay_lv));
		mFirebaseAnalytics.setUserProperty("isInGuide", isInGuide);
		mFirebaseAnalytics.setUserProperty("isInAlliance", isInAlliance);
		mFirebaseAnalytics.setUserId(uid);
	}
}
