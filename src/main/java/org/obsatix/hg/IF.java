package org.obsatix.hg;

import android.content.Context;
import android.os.Bundle;

import com.obsatix.base.Payment;
import com.obsatix.im.controller.IMInterface;

import org.cocos2dx.ext.Device;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.obsatix.util.EventLogUtil;
import org.obsatix.util.GameContext;

import java.util.HashMap;

/**
 * The cocos2d-x host activity of this version: the running instance, its payment backend, the
 * parameters of its analytics events, and the host of the blog screens.
 */
public abstract class IF extends Cocos2dxActivity {
    private static IF sInstance;

    public Payment m_payment;

    /**
     * The most recently created game activity, or null before the first one.
     */
    public static IF getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sInstance = this;
        super.onCreate(savedInstanceState);
        IMInterface.init(this, new NativeIMHostProxy(this), IMSmartFoxProxy.getInstance());
    }

    /**
     * A new map each call, so callers may add their own entries: package, version, channel,
     * device id and the game uid once one is known.
     */
    public HashMap<String, String> getEventLogParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(EventLogUtil.LOG_PACKAGE, getPackageName());
        params.put(EventLogUtil.LOG_VERSION, Device.getVersionName());
        params.put(EventLogUtil.LOG_CHANNEL, GameContext.getGamePublisher().getPublishChannel());
        params.put(EventLogUtil.LOG_DEVICE_ID, EventLogUtil.getEventDeviceId());
        String gameUid = getSharedPreferences("HG_GAMEUID", Context.MODE_PRIVATE).getString("GAMEUID", "");
        if (!gameUid.isEmpty()) {
            params.put(EventLogUtil.LOG_GAME_UID, gameUid);
        }
        return params;
    }
}
