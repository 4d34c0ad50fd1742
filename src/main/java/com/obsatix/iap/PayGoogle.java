/*
 * Runs in-app billing through an IabHelper: setup happens on a background AsyncTask, and once it
 * succeeds the inventory is queried for the product ids gathered by queryPurchaseOrder. Inventory
 * results feed two paths: prices for ids with details go up through OnQueryedIapList, and each
 * purchase the inventory returns is reported as paid. Purchase launches the buy flow, whose
 * listener also reports success through sendConsumeGold, which caches the purchase by order id in
 * m_toBeConsumed. The caller must then call consumeCallback with that order id; only then is the
 * purchase consumed, and the consume listener drops it from the cache. Static fields hold the id
 * list, the cache and status flags shared by all instances.
 */
package com.obsatix.iap;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.obsatix.base.Payment;
import com.obsatix.base.PurchasePriceInfo;
import com.obsatix.util.IabHelper;
import com.obsatix.util.IabResult;
import com.obsatix.util.Inventory;
import com.obsatix.util.Purchase;
import com.obsatix.util.SkuDetails;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayGoogle extends Payment {
    // The helper object
    public IabHelper m_helper = null;
    /**
     * Set only by the setup listener after a successful setup; doInit, DoQueryPurchaseOrder and
     * Purchase all gate on it.
     */
    private boolean m_isInitSuccess = false;
    /**
     * Time of the last inventory query.
     */
    private long mLastQueryingTime;
    /** True while an inventory query is running. **/
    public boolean queryingPurchaseOrder = false;
    /**
     * Ids appended by queryPurchaseOrder and never cleared or deduplicated, so each call grows the
     * list sent to queryInventoryAsync.
     */
    static List<String> productIDs = new ArrayList<String>();
    /**
     * Purchases reported as paid but not yet consumed, keyed by order id; a later report of the
     * same order replaces the earlier entry.
     */
    static Map<String, Purchase> m_toBeConsumed = new HashMap<String, Purchase>();
    public static boolean isPurchaseShow = false;
    /**
     * Kept from a failed setup so getSetupErrCode can map its response code.
     */
    public static IabResult mSetupError_IabResult = null;
    /**
     * Set after a purchase fails with response 7 and cleared when any inventory query finishes;
     * while set, DoQueryPurchaseOrder skips its two-minute throttle.
     */
    public static boolean hasLostOrder = false;
    static final int Request_Code = 3578;

    /**
     * 初始化方法
     */
    @Override
    public void doInit(String productId) {
        super.doInit(productId);
        if (!m_isInitSuccess) {
            debugLog("Creating IAB helper.");
            m_helper = new IabHelper(m_activity.get(), "");

            // enable debug logging (for a production application, you should
            // set this to false).
            m_helper.enableDebugLogging(false);

            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            debugLog("Starting setup.");
            // Setup is started off the calling thread; an exception thrown while starting it is
            // only printed, leaving m_isInitSuccess false.
            AsyncTask<Void, Void, Void> async = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        startSetupInAsyn();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };

            async.execute();
        }
    }

    /**
     * Writes the error text to the warning log under the tag SC.
     */
    private void ReportException(Context ac, String error) {
        Log.w("SC", "exception:" + error);
    }

    private void startSetupInAsyn() {
        // Do the setup
        m_helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    mSetupError_IabResult = result;
                    // Oh noes, there was a problem.
                    debugLog("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (m_helper == null)
                    return;

                // Even after a success result, init is marked done only if the helper reports its
                // setup flag set.
                if (!m_helper.mSetupDone) {
                    return;
                }
                m_isInitSuccess = true;
                // IAB is fully set up. Now, let's get an inventory of stuff we
                // own.
                debugLog("Setup successful. Querying inventory.");
                // Setup success triggers the first inventory query at once; it passes the throttle
                // because mLastQueryingTime starts at zero, but it does nothing if no ids have
                // been registered yet.
                DoQueryPurchaseOrder();
            }
        });
    }

    @Override
    public boolean isInitSucess() {
        return m_isInitSuccess;
    }

    /**
     * Request for google paySDK connection server query
     */
    public void DoQueryPurchaseOrder() {
        debugLog("DoQueryPurchaseOrder.sku.size=" + productIDs.size());
        // With no ids registered there is nothing to query, so the throttle and init checks are
        // never reached.
        if (productIDs.size() == 0)
            return;
        // Worked example: a call 90 s after the last query is 90000 ms, under 120000, so it is
        // skipped unless hasLostOrder is set; a call after 121 s runs.
        boolean canQuery = false;
        // Query only after a lost order or when more than 2 minutes have passed since the last query
        if (hasLostOrder || System.currentTimeMillis() - mLastQueryingTime > 2 * 60 * 1000L) {
            canQuery = true;
        }
        try {
            debugLog("DoQueryPurchaseOrder.." + m_isInitSuccess + ",canQuery:" + canQuery + ",m_helper:" + m_helper);
            // All three must hold; otherwise the call returns silently and neither the flag nor
            // the timestamp changes.
            if (m_isInitSuccess&& m_helper != null && canQuery) {
                queryingPurchaseOrder = true;
                // The time is stamped before the async call, so a query that later fails still
                // holds off the next one for two minutes.
                mLastQueryingTime = System.currentTimeMillis();
                m_helper.queryInventoryAsync(true,productIDs, mGotInventoryListener);            
                debugLog("queryPurchaseOrder");
            } 
        } catch (IllegalStateException e) {
            // Clears only the running flag; mLastQueryingTime already holds the new stamp.
            queryingPurchaseOrder=   false;
            debugLog("queryPurchaseOrder:IllegalStateException");
            e.printStackTrace();
        }
    }

    /**
     * Query product information
     * 
     * @param skuListStr
     */
    @Override
    public void queryPurchaseOrder(String skuListStr) {
        // A comma-separated list such as a,b adds two ids; surrounding spaces are kept as part of
        // an id.
        String[] array = skuListStr.split(",");
        int size = array.length;
        for (int i = 0; i < size; i++) {
            productIDs.add(array[i]);
        }
        DoQueryPurchaseOrder();
    }

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Both flags are reset before any check, so even a failed or disposed query clears
            // hasLostOrder.
            queryingPurchaseOrder=false;
            debugLog("Query inventory finished.");
            hasLostOrder = false;
            // Have we been disposed of in the meantime? If so, quit.
            if (m_helper == null){
                return;
            }

            // Is it a failure?
            if (result.isFailure()) {
                debugLog("Failed to query inventory: " + result);
                return;
            }

            debugLog("Query inventory was successful.");

            // Only ids that the inventory has details for get a price entry; a repeated id in
            // productIDs yields a repeated entry.
            List<PurchasePriceInfo> payInfo = new ArrayList<PurchasePriceInfo>();

            try {
                debugLog(inventory.getAllPurchases().toString());
                for (String productId : productIDs) {
                    debugLog(productId);
                    if (inventory.hasDetails(productId)) {
                        debugLog(inventory.getSkuDetails(productId).getPrice());
                        SkuDetails ps = inventory.getSkuDetails(productId);

                        PurchasePriceInfo info = new PurchasePriceInfo();
                        info.ProductId = productId;
                        info.DisplayPrice = ps.getPrice();
                        info.CurrencyCode = ps.getPriceCurrencyCode();
                        payInfo.add(info);
                    }

                }
                debugLog("payInfo：" + payInfo.size());
                // Listeners hear nothing when no registered id has details.
                if (payInfo.size() > 0)
                    notifyGetIAPInfoSucess(payInfo);

            } catch (Exception e) {
                // A failure while building prices is printed and does not stop the
                // unconsumed-purchase pass below.
                e.printStackTrace();
            }

            // Check for purchase orders that were not consumed.
            for (Purchase purchase : inventory.getAllPurchases()) {
                // Each purchase the inventory returns is reported as paid and re-cached by order
                // id, so repeated queries can report the same order again.
                if (purchase != null) {
                    sendConsumeGold(purchase);
                    debugLog("UnConsumeOrder－" + purchase.getSku() + "," + purchase.getOrderId() + ","
                            + purchase.getDeveloperPayload());
                }
            }

            debugLog("Initial inventory query finished; enabling main UI.");
        }
    };

    /**
     * Buy listeners to monitor the status of varying trades
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            debugLog("Purchase finished: " + result + ", purchase: " + purchase);
            // The wait flag is cleared first so every outcome, including the early returns, leaves
            // it false.
            setWaitScreen(false);
            // Have we been disposed of in the meantime? If so, quit.
            if (m_helper == null)
                return;

            // Is it a failure?
            if (result.isFailure()) {
                debugLog("Error purchasing: " + result);
                int errorCode = result.getResponse();
                // 7: item already owned
                if (errorCode == 7) {
                    hasLostOrder = true;
                }
                // Response codes are mapped through getServerErrorCode, for example 7 becomes 107.
                callPayFailed(getServerErrorCode(errorCode), result.getMessage());
                return;
            }

            // Payload verification
            if (!verifyDeveloperPayload(purchase)) {
                debugLog("Error purchasing. Authenticity verification failed.");
                // -1003 maps to 203, since 1003 minus 800 is 203.
                callPayFailed(getServerErrorCode(-1003), "Google payment verify failed!");
                return;
            }
            debugLog("Purchase successful.");
            // A verified purchase is not consumed here; it waits in m_toBeConsumed until
            // consumeCallback names its order id.
            sendConsumeGold(purchase); // Consume goods
        }
    };

    public void Purchase(String productId, String developerPayload) {
        // Before setup succeeds, two failures are reported in turn: a plain -1, then the code from
        // getSetupErrCode.
        if (!m_isInitSuccess) {
            callPayFailed(-1, "Google payment not init!");
            callPayFailed(getSetupErrCode(), "Google payment Error reason");
            return;
        }
        setWaitScreen(true);
        debugLog("Launching purchase flow for gold.");
        try {
            debugLog("google pay params: " + developerPayload + ", " + productId + ", " + Request_Code);

            m_helper.launchPurchaseFlow(m_activity.get(), productId, Request_Code, mPurchaseFinishedListener,
                    developerPayload);

        } catch (Exception e) {
            // Resets the helper's async state so a later launch or consume can start; Errors that
            // are not Exceptions fall to the Throwable branch, which skips this reset.
            m_helper.flagEndAsync();
            ReportException(m_activity.get(), Log.getStackTraceString(e));
            e.printStackTrace();
            setWaitScreen(false);
        } catch (Throwable t) {
            StringBuffer strBuf = new StringBuffer();
            StackTraceElement traces[] = t.getStackTrace();
            for (StackTraceElement traceinfo : traces) {
                strBuf.append(traceinfo.toString());
            }
            String errorinfo = strBuf.toString();
            ReportException(m_activity.get(), errorinfo);
            t.printStackTrace();
            setWaitScreen(false);
        }
    }

    private void setWaitScreen(boolean set) {
        // Static, so it reflects the last purchase flow of any instance; true from launch until
        // the purchase listener, the consume listener or a launch exception clears it.
        isPurchaseShow = set;   
    }

    private void notifyGetIAPInfoSucess(List<PurchasePriceInfo> payInfo) {
        OnQueryedIapList(payInfo);
    }

    /**
     * The verification value
     * @param purchase
     * @return
     */
    private boolean verifyDeveloperPayload(Purchase purchase) {
        String developerPayLoad = purchase.getDeveloperPayload();
        // A purchase with no payload passes; any other payload is accepted only if IsContainID
        // agrees.
        if (developerPayLoad == null || developerPayLoad.isEmpty()) {
            return true;
        }
        return IsContainID(purchase.getDeveloperPayload());
    }

    /**
     * Caches the purchase until consumeCallback and reports it as paid
     */
    private void sendConsumeGold(Purchase purchase) {
        String orderId = purchase.getOrderId();
        String packageName = purchase.getPackageName();
        String productId = purchase.getSku();
        String token = purchase.getToken();
        String signature = purchase.getSignature();
        Long purchaseTime = purchase.getPurchaseTime();
        String developerPayload = purchase.getDeveloperPayload();
        String PayTime = purchaseTime.toString();

        debugLog("Start consume purchase: \n orderId: " + orderId + "\n packageName: " + packageName + "\n productId: "
                + productId + "\n token: " + token + "\n signature: " + signature);

        // Cached before success is reported, so a consumeCallback made during or after
        // callPaySuccess finds the purchase.
        m_toBeConsumed.put(orderId, purchase);
        callPaySuccess(orderId, PayTime, productId, developerPayload, purchase.getOriginalJson(), signature, "");
    }

    /**
     * 结单返回
     * @param tmpOrderId
     * @param tmpResultCode
     */
    public void consumeCallback(final String tmpOrderId, int tmpResultCode) {
        // Unknown order ids, including ones already consumed and removed by the consume listener,
        // are ignored.
        if (m_toBeConsumed.isEmpty() || m_toBeConsumed.get(tmpOrderId) == null) {
            debugLog("Consume callback error : cache purchase not match! orderId: " + tmpOrderId);
            return;
        }
        // Every code, known or not, takes the same path: it is logged and the consume goes ahead.
        switch (tmpResultCode) {
            case 1:
                debugLog("Consume callback : consume state:" + tmpResultCode);
                break;
            case 2:
                debugLog("Consume callback : consume state:" + tmpResultCode);
                break;
            case 3:
                debugLog("Consume callback : consume state:" + tmpResultCode);
                break;
            default:
                debugLog("Consume callback : consume state:" + tmpResultCode);
                break;
        }

        // The consume is started on the UI thread; on IllegalStateException it resets the helper's
        // async state and tries once more, and a second failure propagates out of run.
        m_activity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    m_helper.consumeAsync(m_toBeConsumed.get(tmpOrderId), mConsumeFinishedListener);
                } catch (IllegalStateException e) {
                    m_helper.flagEndAsync();
                    m_helper.consumeAsync(m_toBeConsumed.get(tmpOrderId), mConsumeFinishedListener);
                    e.printStackTrace();
                }
            }
        });

    }

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            debugLog("Consumption finished. Purchase: " + purchase + ", result: " + result);

            // Have we been disposed of in the meantime? If so, quit.
            if (m_helper == null)
                return;
            // Removed on success and on failure alike, so a failed consume is retried only after a
            // new inventory query re-caches the order.
            m_toBeConsumed.remove(purchase.getOrderId());
            if (result.isSuccess()) {
                debugLog("Consumption successful. Provisioning.");
            } else {
                debugLog("Error while consuming: " + result);
            }
            setWaitScreen(false);
            debugLog("End consumption flow.");

        }
    };

    private void CallDebugIap(String data) {
    }

    private String GetUid() {
        return "111";
    }

    private boolean IsContainID(String payload) {
        return true;
    }

    /**
     * Maps 1 to 8 onto 101 to 108 and -1010 to -1000 onto 210 down to 200, for example -1005 gives
     * 205; anything else, including 0, gives 0xFF.
     */
    private static int getServerErrorCode(int errorCode) {
        if (errorCode > 0 && errorCode <= 8) {
            return 100 + errorCode;
        } else if (errorCode <= -1000 && errorCode >= -1010) {
            return -errorCode - 800;
        }
        return 0xFF;
    }

    /**
     * Checks run in order and the first hit wins: Play services not available gives 0xFD, no
     * resolvable billing service gives 103, a stored setup failure gives its mapped code;
     * otherwise, or if any check throws, 0xFC.
     */
    public static int getSetupErrCode() {
        int result = 0xFC;
        try {
            // 0: Google Play services available
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(m_activity.get()) != 0)
                return 0xFD;

            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            List<ResolveInfo> list = m_activity.get().getPackageManager()
                    .queryIntentServices(serviceIntent, 0);
            if (list.isEmpty()) {
                // 3: billing unavailable
                return getServerErrorCode(3);
            }
            if (mSetupError_IabResult != null) {
                return getServerErrorCode(mSetupError_IabResult.getResponse());
            }
        } catch (Throwable e) {
            // Fall back to the generic setup error code
        }
        return result;
    }
}
