/*
 * Part of the stand-in for the in-app billing helper set (IabHelper and its types), which talks to
 * the Play billing service (not rebuilt here). It never reaches a store: setup and every request
 * end in a failure, so nothing is bought.
 */
package com.obsatix.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A product as the store would describe it in JSON; the stand-in itself never makes one. */
public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        json = new JSONObject(jsonSkuDetails);
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }
}
