/*
 * Stand-in for the VK SDK (VK sign-in is not rebuilt here). login opens VKAuthActivity, which
 * cannot reach VK and returns at once; onActivityResult then reports the login as failed.
 */
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vk.api.sdk.auth.VKAuthActivity;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.Collection;

public class VK {
    public static final int AUTH_REQUEST_CODE = 282;

    public static void initialize(Context context) {
        Log.d("VK", "initialize " + context.getPackageName());
    }

    public static void login(Activity activity, Collection<VKScope> scopes) {
        Intent intent = new Intent(activity, VKAuthActivity.class);
        intent.putExtra("vk_scopes", scopes.toString());
        activity.startActivityForResult(intent, AUTH_REQUEST_CODE);
    }

    public static void logout() {
        Log.d("VK", "logout");
    }

    /** Handles only the result of login's request; every answer of the stand-in is a failure. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != AUTH_REQUEST_CODE) {
            return false;
        }
        callback.onLoginFailed(data.getIntExtra(VKAuthActivity.EXTRA_ERROR, VKAuthCallback.AUTH_CANCELED));
        return true;
    }
}
