/*
 * Part of the stand-in for the in-app billing helper set (IabHelper and its types), which talks to
 * the Play billing service (not rebuilt here). It never reaches a store: setup and every request
 * end in a failure, so nothing is bought.
 */
package com.obsatix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_SERVICE_NOT_SETUP = -1009;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Set once setup has reached the billing service: never, here. */
    public boolean mSetupDone = false;
    private boolean mDebugLog = false;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        if (mDebugLog) {
            Log.d("IabHelper", "Starting in-app billing setup.");
        }
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "Billing service unavailable on device."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(notSetUp("queryInventory"), null);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        listener.onIabPurchaseFinished(notSetUp("launchPurchaseFlow"), null);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        listener.onConsumeFinished(purchase, notSetUp("consume"));
    }

    private static IabResult notSetUp(String operation) {
        return new IabResult(IABHELPER_SERVICE_NOT_SETUP, "IAB helper is not set up. Can't perform operation: " + operation);
    }

    /** No purchase screen is ever started, so no result is the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void flagEndAsync() {
    }

    public void dispose() {
        mSetupDone = false;
    }
}
