/*
 * Turns VK login results delivered to the host Activity into JSON messages sent to the game
 * through GameActivity.nativeCall. onActivityResult builds a VKAuthCallback and lets
 * VK.onActivityResult decide whether the result belongs to VK. If it does, the callback sends a
 * LoginCode with platform 9, and the method reports the result as handled. The other callbacks do
 * nothing.
 */
package com.obsatix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.obsatix.notifylib.GameActivity;
import com.common.ServiceLoginCode;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class VKSdkLoader implements ISdkLoader
{
    private Activity m_activity;

    @Override
    public void initSdk(Activity activity)
    {
        m_activity=activity;
    }

    @Override
    public void onUserAgreement(Activity activity) {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        boolean res=false;
        // A new callback is built on every call, even for results that VK will not claim.
        VKAuthCallback vkCallback = new VKAuthCallback() {
            @Override
            public void onLogin(VKAccessToken vkAccessToken) {
                // The user id, turned into text, fills both userName and userId.
                String vkName = String.valueOf(vkAccessToken.getUserId());
                Log.d("VK", "vkCallback onResult" + vkName);
                JSONObject info = new JSONObject();
                try
                {
                    info.put("LoginCode", ServiceLoginCode.LoginSucesss);
                    info.put("userName", vkName);
                    info.put("platform", 9);
                    info.put("userId", vkName);
                    GameActivity.nativeCall(info.toString());

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            // The int argument is only logged; the game receives LoginFailed and platform 9
            // without it.
            @Override
            public void onLoginFailed(int i) {
                Log.d("VK", "vkCallback onError : " + i);
                JSONObject info = new JSONObject();
                try
                {
                    info.put("LoginCode", ServiceLoginCode.LoginFailed);
                    info.put("platform", 9);
                    GameActivity.nativeCall(info.toString());

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        };
        // A null data Intent skips VK entirely. Otherwise true means VK recognised the request and
        // ran one of the callbacks above.
        if (data != null && VK.onActivityResult(requestCode, resultCode, data, vkCallback))
            res = true;
        return res;
    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onReStart()
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onStop()
    {

    }

    @Override
    public void onNewIntent(Intent intent)
    {

    }

    @Override
    public void onDestroy()
    {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {

    }

    @Override
    public void onBackPressed()
    {

    }
}
