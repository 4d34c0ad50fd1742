/*
 * Carries in-app purchase results from Java to the Unity scene as JSON strings. The static
 * callPayFailed, callPaySuccess, OnQueryedIapList and LogTrackToUnity methods post work to the UI
 * thread of the activity saved by init. The native* methods then build a JSON object and send it
 * with UnityPlayer.UnitySendMessage to the object named by unityDisplayObjectName, using fixed
 * Unity method names. Every success payload carries an integer PayChannel that tells the receiver
 * which store's fields follow, and all successes go to the same Unity method.
 */
package com.obsatix.base;

import android.app.Activity;

import com.obsatix.notifylib.GameActivity;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Payment {
    /**
     * Held weakly so that this class does not keep the activity alive.
     */
    public static WeakReference<Activity> m_activity;
    /**
     * Target object for every message. doInit and SetCallbackUnityDisplayName both overwrite this
     * one static, so the last call wins for all later messages.
     */
    private static String unityDisplayObjectName = "Main";
    /**
     * The product list, every success and every failure each go to one fixed Unity method name on
     * the target object.
     */
    private static String unityOnQueryedIapListMethodName = "OnQueryedIapList";
    private static String unityCallPaySuccessMethodName = "CallPaySuccess";
    private static String unityCallPayFailedMethodName = "CallPayFailed";
    public static final boolean Debug = false;
    public static final String Debug_Tag = "HGIapGoogle";

    /**
     * Must run before any static method that posts to the UI thread, since those dereference
     * m_activity.
     */
    public void init(Activity activity) {
        m_activity = new WeakReference<Activity>(activity);
    }
    /**
     * Instance-level setter for the same static target name that SetCallbackUnityDisplayName
     * changes.
     */
    public void doInit(String unityDisplayObjectName_params) {
        unityDisplayObjectName = unityDisplayObjectName_params;
    }

    public void queryPurchaseOrder(String ProductId) {}

    public void Purchase(String ProductId, String residentOrderNo) {}

    public void DoQueryPurchaseOrder() {}

    /**
     * Serialisation is deferred to the UI thread, and only the list reference is captured, so the
     * runnable sends whatever the list holds when it runs.
     */
    public static void OnQueryedIapList(final List<PurchasePriceInfo> list) {
        m_activity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeOnQueryedIapList(list);
            }
        });
    }

    public static void callPayFailed(final int failedType, final String failedMsg) {
        m_activity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeCallPayFailed(failedType, failedMsg);
            }
        });
    }

    /**
     * Arguments map positionally onto nativeCallPaySuccess: orderId is sent as OrderId,
     * developPayload as DevelopPayload and uuid as Uuid.
     */
    public static void callPaySuccess(final String orderId, final String purchaseTime, final String productId, final String developPayload, final String signData, final String signature,
                                      final String uuid) {
        m_activity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeCallPaySuccess(orderId, purchaseTime, productId, developPayload, signData, signature, uuid);
            }
        });
    }

    public boolean isInitSucess() {
        return false;
    }

    public static void SetCallbackUnityDisplayName(String name) {
        unityDisplayObjectName = name;
    }

    /**
     * Passes func as the argument of a fixed LogTrackToUnity method on the target object, on the
     * UI thread.
     */
    public static void LogTrackToUnity(final String func) {
        debugLog("LogTrackToUnity " + func);
        m_activity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage(unityDisplayObjectName, "LogTrackToUnity", func);
            }
        });
    }

    /**
     * Builds one object per entry, e.g.
     * [{"ProductId":"p1","DisplayPrice":"$0.99","CurrencyCode":"USD","IsSubscription":false}]; an
     * empty list sends "[]". A JSONException stops the loop, but the entries added so far are
     * still sent.
     */
    public static void nativeOnQueryedIapList(List<PurchasePriceInfo> list)
    {
        JSONArray jSONArray = new JSONArray();
        try {
            for(PurchasePriceInfo info: list)
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ProductId",info.ProductId);
                jsonObject.put("DisplayPrice",info.DisplayPrice);
                jsonObject.put("CurrencyCode",info.CurrencyCode);
                jsonObject.put("IsSubscription",info.IsSubscription);
                jSONArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strData = jSONArray.toString();
        debugLog("nativeOnQueryedIapList json = " + strData);
        UnityPlayer.UnitySendMessage(unityDisplayObjectName,unityOnQueryedIapListMethodName,strData);
    }

    /**
     * Sends PayChannel 1 with PayWay 0. The fourth parameter, named orderId, is written under
     * DevelopPayload, and notifyId is written under Uuid.
     */
    public static void nativeCallPaySuccess(String poid, String purchaseTime,String productId,String orderId, String signData, String signature, String notifyId) {
        JSONObject jSONObject = new JSONObject();
        // Each builder in this class catches JSONException, prints it, and still sends whatever
        // keys were added before the failure.
        try {
            jSONObject.put("PayChannel", 1);
            jSONObject.put("PayWay",0);
            jSONObject.put("OrderId",poid);
            jSONObject.put("PurchaseTime",purchaseTime);
            jSONObject.put("ProductId",productId);
            jSONObject.put("DevelopPayload",orderId);
            jSONObject.put("SignData",signData);
            jSONObject.put("Signature", signature);
            jSONObject.put("Uuid", notifyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        debugLog("nativeCallPaySuccess json = " + jSONObject.toString());
        UnityPlayer.UnitySendMessage(unityDisplayObjectName, unityCallPaySuccessMethodName, jSONObject.toString());
    }

    /**
     * The failure payload holds only PayChannel 1, the failure type and the message.
     */
    public static void nativeCallPayFailed(int failedType, String failedMsg){
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("PayChannel", 1);
            jSONObject.put("failedType",failedType);
            jSONObject.put("failedMsg",failedMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        debugLog("nativeCallPayFailed json = " + jSONObject.toString());
        UnityPlayer.UnitySendMessage(unityDisplayObjectName, unityCallPayFailedMethodName, jSONObject.toString());
    }

    /**
     * Sends PayChannel 3; the product type and the store user id go under their own keys.
     */
    public static void nativeCallPaySuccessAmazon(String poid, String purchaseTime,String productId,String productType, String userId) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("PayChannel", 3);
            jSONObject.put("OrderId",poid);
            jSONObject.put("PurchaseTime",purchaseTime);
            jSONObject.put("ProductId",productId);
            jSONObject.put("ProductType",productType);
            jSONObject.put("AmazonUserId",userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        debugLog("nativeCallPaySuccessAmazon json = " + jSONObject.toString());
        UnityPlayer.UnitySendMessage(unityDisplayObjectName, unityCallPaySuccessMethodName, jSONObject.toString());
    }

    /**
     * Sends PayChannel 4, with purchaseId and developPayload beside the order id.
     */
    public static void nativeCallPaySuccessSamsung(String purchaseId, String poid,String developPayload)
    {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("PayChannel",4);
            jSONObject.put("OrderId",poid);
            jSONObject.put("PurchaseId",purchaseId);
            jSONObject.put("DevelopPayload",developPayload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        debugLog("nativeCallPaySuccessSamsung json = " + jSONObject.toString());
        UnityPlayer.UnitySendMessage(unityDisplayObjectName, unityCallPaySuccessMethodName, jSONObject.toString());
    }

    /**
     * The channel code depends on the publisher channel reported by GameActivity: 9 when it equals
     * the compared literal, 100 otherwise. A null from getInstance or getPublisher propagates out
     * of this method, since only JSONException is caught.
     */
    public static void nativeCallPaySuccessGlobalHuaWei(String poid, String purchaseId,String purchaseTime
            ,String productId,String productType,String inAppPurchaseData,String dataSignature)
    {
                JSONObject jSONObject = new JSONObject();
        try {
            if ("ams_cn_huawei".equals(GameActivity.getInstance().getPublisher().getPublishChannel()))
                jSONObject.put("PayChannel",9);
            else
                jSONObject.put("PayChannel",100);
            jSONObject.put("OrderId",poid);
            jSONObject.put("PurchaseId",purchaseId);
            jSONObject.put("PurchaseTime",purchaseTime);
            jSONObject.put("ProductId",productId);
            jSONObject.put("ProductType",productType);
            jSONObject.put("inAppPurchaseData",inAppPurchaseData);
            jSONObject.put("inAppPurchaseDataSignature",dataSignature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        debugLog("nativeCallPaySuccessGlobalHuaWei json = " + jSONObject.toString());
        UnityPlayer.UnitySendMessage(unityDisplayObjectName, unityCallPaySuccessMethodName, jSONObject.toString());
    }

    /**
     * Sends PayChannel 110; purchaseId goes out as purchaseToken and orderId as DevelopPayload.
     */
    public static void nativeCallPaySuccessRUStore(String poid, String productId,String purchaseId,String orderId)
    {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("PayChannel",110);
            jSONObject.put("OrderId",poid);
            jSONObject.put("ProductId",productId);
            jSONObject.put("purchaseToken", purchaseId);
            jSONObject.put("DevelopPayload", orderId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        debugLog("nativeCallPaySuccessRUStore json = " + jSONObject.toString());
        UnityPlayer.UnitySendMessage(unityDisplayObjectName, unityCallPaySuccessMethodName, jSONObject.toString());
    }

    /**
     * Sends PayChannel 120 with the order id, product id and purchase token.
     */
    public static void nativeCallPaySuccessGlobalXiaomi(String poid, String productId,String purchaseToken)
    {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("PayChannel",120);
            jSONObject.put("OrderId",poid);
            jSONObject.put("ProductId",productId);
            jSONObject.put("purchaseToken", purchaseToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        debugLog("nativeCallPaySuccessGlobalXiaomi json = " + jSONObject.toString());
        UnityPlayer.UnitySendMessage(unityDisplayObjectName, unityCallPaySuccessMethodName, jSONObject.toString());
    }

    public void consumeCallback(String originalJson, int response) {

    }

    public static void debugLog(String log) {
    }
}
