/*
 * Part of the stand-in for the Google Play Billing library (the store service is not rebuilt here).
 * The stand-in never reaches a store: setup, queries and the purchase flow answer with a non-OK
 * result, so nothing is ever bought.
 */
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsResult {
    private final List<ProductDetails> productDetailsList;

    QueryProductDetailsResult(List<ProductDetails> productDetailsList) {
        this.productDetailsList = productDetailsList;
    }

    public List<ProductDetails> getProductDetailsList() {
        return productDetailsList;
    }
}
