package org.obsatix.hg.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obsatix.util.NotifyUtil;

import org.OpenUDID.OpenUDID_manager;
import org.json.JSONException;
import org.json.JSONObject;
import org.obsatix.hg.IF;
import org.obsatix.hg.InitAsyncTask;
import org.obsatix.hg.publish.IPublishChannel;
import org.obsatix.notifies.LocalNotificationManager;
import org.obsatix.util.EventLogUtil;

import java.util.HashMap;

/**
 * The game activity of the cocos2d-x version. The engine calls its public methods; a subclass
 * fills in the SDKs behind them. onCreate sets up crash reporting and analytics, runs execTask off
 * the main thread, and passes a launch from a notification to handleLanuchByPush.
 */
public abstract class CommonActivity extends IF implements InitAsyncTask.IAsyncTask {
    private static final String TAG = "CommonActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device id of the analytics events and of Udid
        OpenUDID_manager.sync(getApplicationContext(), null);
        initBuglySDK();
        initAnalyticTrackerSdk();
        getPublishImpl().initlize();
        new InitAsyncTask(this).execute();
        if (getIntent() != null && getIntent().hasExtra(LocalNotificationManager.HG_PUSH_NOTICE)) {
            try {
                JSONObject push = new JSONObject();
                Bundle extras = getIntent().getExtras();
                for (String key : extras.keySet()) {
                    push.put(key, String.valueOf(extras.get(key)));
                }
                handleLanuchByPush(push, getIntent());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Start-up work that may run off the main thread.
     */
    @Override
    public void execTask() {
        Log.d(TAG, "execTask");
    }

    public static Context getContext() {
        return IF.getInstance();
    }

    /**
     * The publishing channel that this build reports to.
     */
    public abstract IPublishChannel getPublishImpl();

    /**
     * The game was opened from a notification whose extras are in jObj.
     */
    protected void handleLanuchByPush(JSONObject jObj, Intent intent) throws JSONException {
        Log.d(TAG, "launched by push " + jObj);
        NotifyUtil.trackAppOpened(intent);
    }

    /**
     * Keeps the command that the engine runs now, for the report of a crash during it.
     */
    protected void recordCmd(String cmd) {
    }

    protected String getAppsFlyerUID() {
        return "";
    }

    /**
     * Whether the engine's busy indicator may be shown.
     */
    protected boolean showCpb() {
        return true;
    }

    /**
     * Whether a store or sign-in screen is in front of the game.
     */
    protected boolean isShowPurchasingIAB() {
        return false;
    }

    public void initBuglySDK() {
    }

    public void initAnalyticTrackerSdk() {
    }

    public void trackAnalyticLog(String logString) {
    }

    public boolean isGoogleSignedIn() {
        return false;
    }

    public void doGoogleSignIn() {
    }

    public String getGoogleLoginInfo() {
        return "";
    }

    public void doGoogleSignOut() {
    }

    public boolean isGooglePlayServicesAvailable() {
        return false;
    }

    public void openLeaderBoards() {
    }

    public void openAchievements() {
    }

    public void submitScore(int score) {
    }

    public void unlockAchievements(String id) {
    }

    public void writeCriticalLog(String log) {
        Log.w(TAG, log);
    }

    /**
     * Sends the log line to the game's analytics host as a debug event.
     */
    public void writeRemoteLog(String log) {
        HashMap<String, String> params = getEventLogParams();
        params.put("log", log);
        EventLogUtil.sendDebugEvent(params);
    }

    public void writeLuaError(String err) {
        Log.e(TAG, err);
    }

    public void trackException(Throwable e) {
        Log.e(TAG, "exception", e);
    }
}
