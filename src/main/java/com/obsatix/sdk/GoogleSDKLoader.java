/*
 * Google Play services loader whose ISdkLoader lifecycle methods all do nothing. Its only working
 * method is the static availability check, which needs no instance.
 */
package com.obsatix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Google Play services. Other loaders ask it whether Play services can be used on this device.
 */
public class GoogleSDKLoader implements ISdkLoader
{
    private static final String TAG = "GoogleSDKLoader";

    public static boolean isGooglePlayServicesAvailable(Context context)
    {
        // Any code other than SUCCESS gives false, for example when Play services are missing,
        // outdated or disabled. The raw code is logged at debug level.
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        Log.d(TAG, "isGooglePlayServicesAvailable: " + result);
        return result == ConnectionResult.SUCCESS;
    }

    @Override
    public void initSdk(Activity activity) { }

    @Override
    public void onUserAgreement(Activity activity) { }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // False means this loader does not handle the activity result.
        return false;
    }

    @Override
    public void onStart() { }

    @Override
    public void onReStart() { }

    @Override
    public void onResume() { }

    @Override
    public void onPause() { }

    @Override
    public void onStop() { }

    @Override
    public void onDestroy() { }

    @Override
    public void onNewIntent(Intent intent) { }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) { }

    @Override
    public void onBackPressed() { }
}
