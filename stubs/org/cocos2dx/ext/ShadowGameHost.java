/*
 * Stand-in for the native (cpp) side of com.obsatix.im.host.GameHost, which the cocos2d-x game
 * implements (the engine is not rebuilt here). Robolectric binds it to GameHost's native methods
 * (robolectric.properties names it). It answers from what the stand-ins have: the signed-in player
 * of Native, pictures from servers.BlogServer cached in the app's cache folder, the device's
 * language, and each text id as its own text, as the game's language tables are not here.
 */
package org.cocos2dx.ext;

import android.os.Handler;
import android.os.Looper;

import com.obsatix.im.controller.IMHelper;
import com.obsatix.im.host.GameHost;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import servers.BlogServer;

@Implements(value = GameHost.class, isInAndroidSdk = false)
public class ShadowGameHost {
    @Implementation
    protected String getCurrentUserId() {
        return Native.nativeGetUID();
    }

    /** Uploads the pictures (comma-separated paths), then tells the waiting screen, as the game does. */
    @Implementation
    protected void uploadBlogImg(String picPathFromCamera) {
        List<byte[]> images = new ArrayList<>();
        String retCode = "0";
        for (String path : picPathFromCamera.split(",")) {
            try {
                images.add(Files.readAllBytes(new File(path).toPath()));
            } catch (IOException e) {
                retCode = "1";
            }
        }
        BlogServer.getInstance().upload(Native.nativeGetUID(), images);
        Native.record("uploadBlogImg", picPathFromCamera);
        final String code = retCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (IMHelper.imageListener != null) {
                    IMHelper.imageListener.onUploadedImage(code);
                }
            }
        });
    }

    @Implementation
    protected String getCustomHeadPicUrl(String userId, int headSize) {
        return "";
    }

    @Implementation
    protected boolean canShowBlog() {
        return true;
    }

    @Implementation
    protected void closeBlogNewMsgTips() {
        Native.record("closeBlogNewMsgTips", "");
    }

    @Implementation
    protected boolean canShowAttackAlertView() {
        return false;
    }

    @Implementation
    protected String getLang(String id) {
        return id;
    }

    @Implementation
    protected String getLang1ByKey(String id, String p1) {
        return id + " " + p1;
    }

    @Implementation
    protected String getLang2ByKey(String id, String p1, String p2) {
        return id + " " + p1 + " " + p2;
    }

    @Implementation
    protected String getLang3ByKey(String id, String p1, String p2, String p3) {
        return id + " " + p1 + " " + p2 + " " + p3;
    }

    @Implementation
    protected String getParamsKey(int key) {
        return Integer.toHexString(key);
    }

    @Implementation
    protected String getCustomHeadPic(String userId) {
        return "";
    }

    /** The picture's place in the cache folder, filled from the server when it is not there yet. */
    @Implementation
    protected String getBlogPicPath(String picId) {
        File file = new File(Cocos2dxActivity.getContext().getCacheDir(), picId);
        if (!file.exists()) {
            String name = picId.substring(0, picId.lastIndexOf('.'));
            byte[] picture = BlogServer.getInstance().picture(Integer.parseInt(name.substring(name.lastIndexOf('_') + 1)));
            if (picture != null) {
                try {
                    Files.write(file.toPath(), picture);
                } catch (IOException e) {
                    // the picture stays missing, as a failed download leaves it
                }
            }
        }
        return file.getPath();
    }

    @Implementation
    protected String getBlogPicUrl(String userId, int picId) {
        return "blog_" + userId + "_" + picId + ".jpg";
    }

    @Implementation
    protected static String getPlayerLang() {
        return Locale.getDefault().getLanguage();
    }

    @Implementation
    protected void onResume() {
    }

    @Implementation
    protected int getGameTimeStamp() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    @Implementation
    protected void reLanuchGameActivity() {
    }

    @Implementation
    protected String getMicrosoftTranslateKey() {
        return "";
    }
}
