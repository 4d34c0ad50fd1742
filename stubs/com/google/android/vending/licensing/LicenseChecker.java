/*
 * Stand-in for the Google Play licensing service (not rebuilt here). It always refuses.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    public static boolean allowsAccess(Context context) {
        return false;
    }
}
