/*
 * Stand-in for the native (cpp) side of TranslateUtilV2.sendTranslateMessage, which hands a
 * translation back to the cocos2d-x game (the engine is not rebuilt here). Robolectric binds it to
 * the native method (robolectric.properties names it); each call is recorded in Native.NOTIFICATIONS
 * as {sendTranslateMessage, "channelId,seqId,text"}.
 */
package org.cocos2dx.ext;

import com.obsatix.im.util.TranslateUtilV2;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = TranslateUtilV2.class, isInAndroidSdk = false)
public class ShadowTranslateUtilV2 {
    @Implementation
    protected static void sendTranslateMessage(String translateMsg, String channelId, String seqId) {
        Native.record("sendTranslateMessage", channelId + "," + seqId + "," + translateMsg);
    }
}
