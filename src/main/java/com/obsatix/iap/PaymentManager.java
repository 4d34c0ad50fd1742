/*
 * Creates a PayTest in initPayemnt and hands it out through getPaymentImpl; the start and resume
 * hooks do nothing, and onActivityResult always reports the result as unhandled, so GameActivity
 * falls back to its own handling.
 */
package com.obsatix.iap;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * 支付代理管理类
 */
public class PaymentManager implements IPaymentManager {
    private static final String TAG = "PaymentManager_Test";
    PayTest m_payment = null;
    @Override
    public  PayTest getPaymentImpl(){
        return m_payment;
    }
    @Override
    public void initPayemnt(Activity act){
        // Any failure is printed and swallowed; if construction throws, m_payment stays null and
        // getPaymentImpl returns null.
        try {
            m_payment = new PayTest();
            m_payment.init(act);
            Log.d(TAG, "initPayemnt Complete");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public void onStart() {

    }
    @Override
    public void onResume() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
