/*
 * Exposes Google Play billing to the game through static methods that forward to one shared
 * BillingClientLifecycle. initSdk stores the Activity, fetches that object from the Application,
 * and calls Create only when Google Play services are available. The static methods then query
 * products, re-check purchases, launch a purchase and report consume results through it. Every
 * static method reads fields that initSdk sets, so initSdk must run first.
 */
package com.obsatix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class PayGoogleV3 implements ISdkLoader 
{
    private static BillingClientLifecycle billingClientLifecycle;

    private  static Activity m_activity;


    private static  void debugPayLog(String payMsg)
    {
        Log.e("PayGoogleV3","================handleLog => payMsg:" + payMsg);
    }

    @Override
    public void initSdk(Activity activity)
    {
        try
        {
            m_activity = activity;
            debugPayLog("initSdk");
            // Assigned before the Play services check, so the static methods still reach the
            // lifecycle object even when Create is skipped.
            billingClientLifecycle = getBillingClientLifecycle();
            if(GoogleSDKLoader.isGooglePlayServicesAvailable(activity) == false)
            {
                debugPayLog("GameActivity.isGooglePlayServicesAvailable=false");
                return;
            }
            billingClientLifecycle.Create();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private BillingClientLifecycle getBillingClientLifecycle()
    {
        return BillingClientLifecycle.getInstance(m_activity.getApplication());
    }

    /**
     * Unlike the other entry points, this method and GetStoreCountryCode have no try block, so
     * calling them before initSdk throws to the caller.
     */
    public static boolean GetIapReady()
    {
        debugPayLog("GetIapReady");
        return billingClientLifecycle.IapIsReady();
    }

    public static String GetStoreCountryCode()
    {
        debugPayLog("GetStoreCountryCode");
        return billingClientLifecycle.GetStoreCountryCode();
    }

    /**
     * Runs the same query twice, first over productIDContext with the flag false, then over
     * subsIDContext with the flag true; if the first call throws, the second is skipped.
     */
    public static void queryProductDetailsAsync(String productIDContext, String subsIDContext)
    {
        try
        {
            debugPayLog("queryProductList productIDContext: " + productIDContext + "\nsubsIDContext:" + subsIDContext);
            billingClientLifecycle.queryProductList(productIDContext,false);
            billingClientLifecycle.queryProductList(subsIDContext,true);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    // 查询丢单
    public static void QueryLosterOrder()
    {
       try
       {
           debugPayLog("QueryLosterOrder");
           billingClientLifecycle.queryPurchases();
       }
       catch(Exception e)
       {
           e.printStackTrace();
       }
    }

    // 发起购买
    public static void Purchase(String productId, String serverOrder, String gid)
    {
        try
        {
            debugPayLog("Purchase : productId:" + productId + " itemId:"+serverOrder + "uuid:"+gid);
            // The billing flow is hosted by the Activity stored in initSdk, and serverOrder and
            // gid are passed along with productId.
            billingClientLifecycle.launchBillingFlow(m_activity,productId, serverOrder, gid);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    // 反馈回调
    public static void ConsumeCallback(String orderID, int consumeState)
    {
        try
        {
            debugPayLog("ConsumeCallback orderId :" + orderID + " consumeState : " + consumeState);
            billingClientLifecycle.handlePurchase(orderID,consumeState);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Destroy is called outside any try block, so an exception here leaves SdkManager.onDestroy
     * and skips the loaders registered after this one.
     */
    @Override
    public void onDestroy()
    {
        // 销毁回调方法
        billingClientLifecycle.Destroy();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always returns true, so SdkManager.onActivityResult reports true for every request while
        // this loader is registered.
        return true;
    }

    @Override
    public void onUserAgreement(Activity activity) {

    }
    @Override
    public void onStart()
    {

    }

    @Override
    public void onReStart()
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onStop()
    {

    }

    @Override
    public void onNewIntent(Intent intent)
    {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {

    }

    @Override
    public void onBackPressed()
    {

    }
}
