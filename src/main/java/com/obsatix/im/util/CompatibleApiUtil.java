/*
 * Detects once, on the first getInstance call, whether the device runs Android 7.0 or later and
 * comes from Samsung, and dims views to show whether a button is enabled.
 */
package com.obsatix.im.util;

import android.os.Build;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class CompatibleApiUtil {
    private static boolean isSamsung7_0 = false;
    private static CompatibleApiUtil instance = null;

    public static CompatibleApiUtil getInstance() {
        if (instance == null) {
            instance = new CompatibleApiUtil();
        }
        return instance;
    }

    private CompatibleApiUtil() {
        int sysVersion = Build.VERSION.SDK_INT;
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;

        if (sysVersion >= Build.VERSION_CODES.N) {
            // Matches lowercase "samsung" exactly in either field; the static flag, once set,
            // stays set.
            if (manufacturer.equals("samsung") || brand.equals("samsung")) {
                isSamsung7_0 = true;
            }
        }
    }

    public boolean isSamsung_7_0() {
        return isSamsung7_0;
    }

    /**
     * Enabled views get full opacity, disabled ones 0.4.
     */
    public void setButtonAlpha(View v, boolean enable){
        ViewHelper.setAlpha(v, enable ? 1.0F : 0.4F);
    }
}
