/*
 * Part of the stand-in for the in-app billing helper set (IabHelper and its types), which talks to
 * the Play billing service (not rebuilt here). It never reaches a store: setup and every request
 * end in a failure, so nothing is bought.
 */
package com.obsatix.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the store would describe it in JSON; the stand-in itself never makes one. */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    public String getSku() {
        return json.optString("productId");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public String getToken() {
        return json.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + mOriginalJson;
    }
}
