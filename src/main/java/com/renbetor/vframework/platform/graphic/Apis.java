/*
 * Forwards emoji rendering requests to EmojiTextureRender, which returns the pixels as bytes; the
 * stored activity is not read here.
 */
package com.renbetor.vframework.platform.graphic;

import android.app.Activity;

public class Apis {
    private static Activity sActivity = null;
    public static void Attach(Activity activity){
        sActivity = activity;
    }

    public static byte[] RenderEmojiToBitmapAsBytes(byte[] utf8Bytes, int w, int h){
        return EmojiTextureRender.RenderToBytes(utf8Bytes, w, h);
    }
}
