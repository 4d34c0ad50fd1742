/*
 * Forwards a game's publishing hooks to AppsFlyer. It handles login, registration, tutorial,
 * level-up, purchase and generic events, and it starts or ends a VK login. Each typed event hook
 * first calls the base-class version and then sends an AppsFlyer event using the application
 * context. An "enterServer" event is diverted to a separate login log and never reaches AppsFlyer.
 * Purchase-order queries are posted to the UI thread of the shared IF instance.
 */
package com.obsatix.publish;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.vk.sdk.VKSdk;

import java.util.HashMap;
import java.util.Map;

import org.obsatix.hg.AppApplication;
import org.obsatix.hg.IF;
import org.obsatix.hg.publish.AbstractPublishImpl;
import org.obsatix.util.EventLogUtil;
import org.cocos2dx.ext.Device;
import org.json.JSONObject;

public class GlobalPublishImpl extends AbstractPublishImpl {
	@Override
	public void initlize() {
		super.initlize();
	}
	
	/**
	 * 返回一个渠道号
	 * @return
	 */
	@Override
	public String getPublishChannel() {
		// The channel is built from the last dot-separated segment of the package name. For
		// example, "x.y.demo" gives "hg_demo_gp". A name with no dot is used whole, because
		// lastIndexOf returns -1 and substring starts at 0.
		String packageName = IF.getInstance().getPackageName();
		return "hg_" + packageName.substring(packageName.lastIndexOf( "." ) + 1) + "_gp";
	}

	/**
	 * 付费
	 * @param paymentType 支付方式
	 */
	@Override
	public void triggerEventPurchase(String cost,String itemId,String orderId,String paymentType) {
		super.triggerEventPurchase(cost, itemId, orderId, paymentType);
		// The revenue is sent as the caller's string and the currency is fixed to USD. The order
		// id goes under the content-id key and the item id under the content-type key. Any
		// Throwable is swallowed, so a tracking failure never reaches the purchase caller.
		try {
			Context appCtx = AppApplication.getApplication().getApplicationContext();
			Map<String, Object> afValues = new HashMap<String, Object>();
			afValues.put("af_revenue", cost);
			afValues.put("af_content_id", orderId);
			afValues.put("af_currency", "USD");
			afValues.put("af_content_type",itemId);
			System.out.println("AppsflyerTracking:af_purchase");
			AppsFlyerLib.getInstance().trackEvent(appCtx, "af_purchase", afValues);
		} catch(Throwable t) {
			//ignore the exception.
		}
	}

	/**
	 * 用户登陆完成
	 */
	@Override
	public void triggerEventLoginComplete(String userId,String userName,String userLevel) {
		super.triggerEventLoginComplete(userId,userName,userLevel);
		// The user id is set before the event is sent, so this login event and later ones are
		// attributed to that user.
		AppsFlyerLib.getInstance().setCustomerUserId(userId);
		System.out.println("AppsflyerTracking:af_login");
		AppsFlyerLib.getInstance().trackEvent(AppApplication.getApplication().getApplicationContext(), "af_login", null);
	}

	/**
	 * 用户注册完成
	 */
	@Override
	public void triggerEventCompletedRegistration(String userId) {
		super.triggerEventCompletedRegistration(userId);
		// The user id is set before the registration event for the same reason as at login.
		AppsFlyerLib.getInstance().setCustomerUserId(userId);
		System.out.println("AppsflyerTracking:af_complete_registration");
		AppsFlyerLib.getInstance().trackEvent(AppApplication.getApplication().getApplicationContext(), "af_complete_registration", null);
	}

	/**
	 * 新手教程完成
	 */
	@Override
	public void triggerEventCompletedTutorial() {
		super.triggerEventCompletedTutorial();
		System.out.println("AppsflyerTracking:af_tutorial_completion");
		AppsFlyerLib.getInstance().trackEvent(AppApplication.getApplication().getApplicationContext(), "af_tutorial_completion", null);
	}

	/**
	 * 升级
	 */
	@Override
	public void triggerEventAchievedLevel(int level) {
		super.triggerEventAchievedLevel(level);
		Map<String, Object> afValues = new HashMap<String, Object>();
		// The level is boxed as an Integer, so AppsFlyer receives a number here, not a string.
		afValues.put("af_level", level);
		System.out.println("AppsflyerTracking:af_level_achieved");
		AppsFlyerLib.getInstance().trackEvent(AppApplication.getApplication().getApplicationContext(), "af_level_achieved", afValues);
	}

	/**
	 * 通用的追踪事件
	 */
	@Override
	public void trackEvent(String event) {
		// Nothing is tracked while no application object exists. Events other than "CannotLogin"
		// are sent with an empty map. "CannotLogin" adds the network type, device model and app
		// version for diagnosis.
		if(AppApplication.getApplication() != null) {
			Map<String, Object> afValues = new HashMap<String, Object>();
			if("CannotLogin".equals(event)){
				afValues.put("netType", Device.isConnectedWifi() ? "WIFI" : "NotWIFI");
				afValues.put("model", Build.MODEL);
				afValues.put("version", Device.getVersionName());
			}
			System.out.println("AppsflyerTracking:"+event);
			AppsFlyerLib.getInstance().trackEvent(AppApplication.getApplication().getApplicationContext(),event, afValues);
		}
	}

	/**
	 * 通用的追踪事件,带参数
	 * @param event
	 * @param value
	 */
	@Override
	public void trackEvent(String event, String value) {
		// For "enterServer", value must be JSON with a "userId" string. For example,
		// {"userId":"42"} puts uid=42 into the IF event-log parameters before the login event is
		// sent. Parse or send errors are printed and swallowed, and the method returns without
		// contacting AppsFlyer.
		if("enterServer".equals(event)){
			try {
				Log.d("AMS","trackEvent enterServer");
				String logUrl = new JSONObject(value).getString("userId");
				HashMap<String, String> params = IF.getInstance().getEventLogParams();
				params.put("uid", logUrl);
				EventLogUtil.sendLoginEvent(params);
			}catch (Exception e){
				e.printStackTrace();
			}
			return;
		}
		Map<String, Object> afValues = new HashMap<String, Object>();
		// All other events carry the raw value under the single key "KeyValue".
		afValues.put("KeyValue", value);
		try {
			System.out.println("AppsflyerTracking:"+event);
			AppsFlyerLib.getInstance().trackEvent(AppApplication.getApplication().getApplicationContext(), event, afValues);
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * 查询订单
	 */
	@Override
	public void queryHistoryPurchase() {
		Log.d("AMS", "queryPurchaseOrder start");
		// The order query runs on the UI thread. It is skipped when no payment object is set, but
		// "finish" is logged either way.
		IF.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (IF.getInstance().m_payment != null) {
						IF.getInstance().m_payment.DoQueryPurchaseOrder();
					}
					Log.d("AMS", "queryPurchaseOrder finish");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * 登录
	 * @param pf 平台类型
	 */
	@Override
	public void loginSNS(String pf) {
		Log.d("AMS", "loginPlatform " + pf);
		// Only "vk" starts a login, requesting these four scopes with the IF instance as the
		// activity. Any other platform value is only logged.
		if ("vk".equals(pf)) {
			String[] sMyScope = new String[]{"friends", "wall", "photos", "nohttps"};
			VKSdk.login(IF.getInstance(),sMyScope);
		}

	}

	

	/**
	 * 登出
	 * @param pf 平台类型
	 */
	@Override
	public void logoutSNS(String pf) {
		Log.d("AMS", "logoutPlatform " + pf);
		// Only "vk" is logged out. Other values are only logged.
		if ("vk".equals(pf)) {
			VKSdk.logout();
		}

	}


}
