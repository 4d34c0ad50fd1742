/*
 * Part of the VK SDK stand-in: the sign-in screen. There is no VK service to sign in to, so it
 * finishes at once with a cancelled result.
 */
package com.vk.api.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class VKAuthActivity extends Activity {
    public static final String EXTRA_ERROR = "vk_auth_error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_ERROR, VKAuthCallback.AUTH_CANCELED));
        finish();
    }
}
