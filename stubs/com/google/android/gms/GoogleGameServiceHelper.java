/*
 * Stand-in for the game's wrapper over Google Play Games (the Play Games service is not rebuilt
 * here). Nobody is ever signed in: sign-in answers at once that it failed, and the game calls that
 * need a player do nothing.
 */
package com.google.android.gms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GoogleGameServiceHelper {
    private static final String TAG = "GoogleGameService";
    /** True while a sign-in screen is in front; there never is one here. */
    public static boolean isShowSignInGooglePlayGame = false;

    public GoogleGameServiceHelper(Activity activity) {
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public boolean isSignedIn() {
        return false;
    }

    public void signIn(Activity activity) {
        Log.w(TAG, "sign-in failed: Play Games is not available");
    }

    public void signOut() {
    }

    public String getLoginInfo_GoogleGameService() {
        return "";
    }

    public void openLeaderBoards() {
        Log.w(TAG, "leaderboards need a signed-in player");
    }

    public void openAchievements() {
        Log.w(TAG, "achievements need a signed-in player");
    }

    public void submitScore(int score) {
        Log.w(TAG, "score " + score + " not submitted: not signed in");
    }

    public void unlockAchievements(String id) {
        Log.w(TAG, "achievement " + id + " not unlocked: not signed in");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
