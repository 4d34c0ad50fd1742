/*
 * Contract the game activity uses to set up in-app payment, get its Payment object and forward
 * start, resume and activity results.
 */
package com.obsatix.iap;

import android.app.Activity;
import android.content.Intent;

import com.obsatix.base.Payment;

public interface IPaymentManager {

    void initPayemnt(Activity act);

    Payment getPaymentImpl();

    void onStart();

    void onResume();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
