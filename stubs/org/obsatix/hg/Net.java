/*
 * Stand-in for the game's SmartFox connection, which lives in the cocos2d-x engine (not rebuilt
 * here). It counts as connected, hands each extension request of the signed-in player to
 * servers.BlogServer (the game server's stand-in) and delivers the answer to
 * IMSmartFoxProxy.onBlogResponse on the main thread, as the engine does.
 */
package org.obsatix.hg;

import android.os.Handler;
import android.os.Looper;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import org.cocos2dx.ext.Native;

import java.util.HashMap;
import java.util.Map;

import servers.BlogServer;

public class Net {
    public static boolean isConnected() {
        return true;
    }

    public static void nativeDoConnect() {
    }

    public static void send(String cmd, ISFSObject params) {
        final Map<String, Object> response = new HashMap<String, Object>();
        response.put("cmd", cmd);
        response.put("params", BlogServer.getInstance().handle(Native.nativeGetUID(), cmd, params));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IMSmartFoxProxy.getInstance().onBlogResponse(response);
            }
        });
    }
}
