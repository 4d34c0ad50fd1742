/*
 * Price entry for one product; each field becomes a same-named JSON key in Payment.
 */
package com.obsatix.base;

public class PurchasePriceInfo {
    public String ProductId;
    public String DisplayPrice;
    public String CurrencyCode;
    public boolean IsSubscription;
}
