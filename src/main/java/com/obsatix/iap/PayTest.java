/*
 * Payment subclass whose setup is only the base class init and whose Purchase call does nothing;
 * PaymentManager creates it.
 */
package com.obsatix.iap;

import android.app.Activity;

import com.obsatix.base.Payment;

/**
 * 测试用支付类
 */
public class PayTest extends Payment {
    private  static final String TAG = "PayTest";
    @Override
    public void init(Activity act) {
        super.init(act);

    }

    @Override
    public void Purchase(String productId, String payJson) {

    }
}
