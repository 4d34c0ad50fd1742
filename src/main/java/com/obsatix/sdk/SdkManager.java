/*
 * Owns the SDK loaders for one Activity and fans that Activity's callbacks out to them. initSDKs
 * registers the loaders, initializes each one with the stored Activity and records it in mList.
 * Every other method forwards its callback to each loader in that order. Until initSDKs runs,
 * mList is empty and the forwards do nothing.
 */
package com.obsatix.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class SdkManager
{
    private SdkRegisterImpl mRegisterImpl;

    private Activity mActivity;

    /**
     * Filled only by initSDKs, in registration order, and every callback reaches the loaders in
     * this order.
     */
    List<ISdkLoader> mList = new ArrayList<ISdkLoader>();

    public SdkManager(Activity activity)
    {
        mActivity = activity;
        mRegisterImpl = new SdkRegisterImpl();
    }

    public void initSDKs()
    {
        // Clearing first drops the loaders from any earlier run before this one fills the list
        // again.
        mList.clear();
        mRegisterImpl.registSdks();
        List<SDKInfo> infoList=mRegisterImpl.getSdks();
        for (SDKInfo fo:infoList
             ) {
            // A loader is added only after its initSdk returns. An exception from initSdk ends the
            // loop and leaves the later loaders out of mList.
            fo.sdkLoader.initSdk(mActivity);
            mList.add(fo.sdkLoader);
        }
    }

    public void onUserAgreement(Activity activity)
    {
        for (ISdkLoader fo:mList
        ) {
            fo.onUserAgreement(activity);
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        boolean res = false;
        for (ISdkLoader fo:mList
        ) {
            // Every loader sees the result, even after another has claimed it; the return is true
            // if at least one loader returned true.
            boolean re = fo.onActivityResult(requestCode,resultCode,data);
            if(res || re)
            {
                res = true;
            }
        }
        return res;
    }

    public void onStart()
    {
        for (ISdkLoader fo:mList
        ) {
            fo.onStart();
        }
    }

    public void onReStart()
    {
        for (ISdkLoader fo:mList
        ) {
            fo.onReStart();
        }
    }

    public void onResume()
    {
        for (ISdkLoader fo:mList
             ) {
            fo.onResume();
        }
    }

    public void onPause()
    {
        for (ISdkLoader fo:mList
        ) {
            fo.onPause();
        }
    }

    public void onStop()
    {
        for (ISdkLoader fo:mList
        ) {
            fo.onStop();
        }
    }

    public void onDestroy()
    {
        for (ISdkLoader fo:mList
        ) {
            fo.onDestroy();
        }
    }

    public void onNewIntent(Intent intent)
    {
        for (ISdkLoader fo:mList
        ) {
            fo.onNewIntent(intent);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        for (ISdkLoader fo:mList
        ) {
            fo.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onBackPressed()
    {
        for (ISdkLoader fo:mList
        ) {
            fo.onBackPressed();
        }
    }
}
