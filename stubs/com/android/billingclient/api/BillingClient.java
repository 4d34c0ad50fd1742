/*
 * Part of the stand-in for the Google Play Billing library (the store service is not rebuilt here).
 * The stand-in never reaches a store: setup, queries and the purchase flow answer with a non-OK
 * result, so nothing is ever bought.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private static final BillingResult NOT_CONNECTED = result(BillingResponseCode.SERVICE_DISCONNECTED,
            "Service connection is disconnected.");

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        /**
         * The listener is ignored and build() never checks for one, unlike the Play Billing
         * library, whose build() throws IllegalArgumentException without a listener.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    /** There is no store on this device, so the client never becomes ready. */
    public boolean isReady() {
        return false;
    }

    /**
     * Setup fails at once with BILLING_UNAVAILABLE, and onBillingServiceDisconnected is never
     * called.
     */
    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(result(BillingResponseCode.BILLING_UNAVAILABLE,
                "Billing service unavailable on device."));
    }

    public void endConnection() {
    }

    public BillingResult isFeatureSupported(String feature) {
        return NOT_CONNECTED;
    }

    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) {
        listener.onBillingConfigResponse(NOT_CONNECTED, null);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(NOT_CONNECTED, new ArrayList<Purchase>());
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        listener.onProductDetailsResponse(NOT_CONNECTED, new QueryProductDetailsResult(new ArrayList<ProductDetails>()));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        listener.onConsumeResponse(NOT_CONNECTED, params.getPurchaseToken());
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return NOT_CONNECTED;
    }
}
