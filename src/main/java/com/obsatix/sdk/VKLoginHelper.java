/*
 * Static hooks for Unity: one starts VK login from Unity's current Activity with the FRIENDS, WALL
 * and PHOTOS scopes, the other logs the user out. VKSdkLoader handles the login result.
 */
package com.obsatix.sdk;

import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKScope;

import java.util.ArrayList;

public class VKLoginHelper {
    
    public static void VKLogin() {
        Log.d("VK", "VKLogin Click");
        ArrayList<VKScope> scopes = new ArrayList<>();
        scopes.add(VKScope.FRIENDS);
        scopes.add(VKScope.WALL);
        scopes.add(VKScope.PHOTOS);
        VK.login(UnityPlayer.currentActivity, scopes);
    }

    public static void VKLogout()
    {
        Log.d("VK", "VKLogout Click");
        VK.logout();
    }

}
