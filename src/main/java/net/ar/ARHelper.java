/*
 * Puts a live camera view under the Cocos2d-x game view and turns game requests into AR photos and
 * videos, each merged with an overlay image from the app's assets. openCamera and closeCamera post
 * createCamera and removeCamera to the UI thread. onResume and onPause rebuild or tear down the
 * camera across the activity lifecycle while isOpen stays set. Capture requests arrive as JSON
 * strings whose offset, scale and size are kept in static fields, and arSavePicture and
 * arCombinePicture read those fields when a frame arrives, so a request must set them before its
 * frame is saved. Results go back to the game through Native.postNotification and are announced to
 * the media scanner.
 */
package net.ar;

import android.Manifest;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.sample.activity.ARRecordCamera;

import org.obsatix.hg.IF;
import org.obsatix.util.DeviceUtil;
import org.cocos2dx.ext.Native;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class ARHelper {
    public final static int IMAGE = 1;
    public final static int VIDEO = 2;
    /**
     * Chooses which teardown removeCamera runs; createCamera sets it to VIDEO, so every camera it
     * builds is torn down through the ARRecordCamera branch.
     */
    public static int MEIDA_TYPE = IMAGE;

    private static CameraPreview mPreview = null;
    private static ARRecordCamera arRecordCamera = null;
    public static GLSurfaceView mGlSurfaceView;
    /**
     * Set when the game asks for the camera and cleared when it asks to close it; removeCamera
     * leaves it alone, so after a pause onResume can tell that the camera should come back.
     */
    private static boolean isOpen = false;

    public static float mARPosX = 0.0f;
    public static float mARPosY = 0.0f;
    public static float mARScaleX = 1.0f;
    public static float mARScaleY = 1.0f;

    /**
     * Overlay offset as a fraction of the game window, from the "wx" and "wy" request keys; it is
     * turned into pixels against ccW and ccH, see arTakeVedio.
     */
    public static float mWinOffsetX = 0.0f;
    public static float mWinOffsetY = 0.0f;

    /**
     * Width and height in pixels of the saved picture and the recorded video, from the "w" and "h"
     * request keys; each camera frame is scaled to this size.
     */
    public static float ccW = 1.0f;
    public static float ccH = 1.0f;

    //AR拍摄时叠加的图片名字
    public static String mARPicName = "";
    public static String mARVideoPicName = "";

    /**
     * Last frame handed to arSavePicture while a recording runs; the stop branch of arTakeVedio
     * merges it into the video's thumbnail.
     */
    public static byte[] mARVideoPicData;

    /**
     * Set on the first createCamera call on API 23 and later; only that call checks permissions,
     * and if any is missing it asks for them and returns without a camera, so the game has to call
     * again once they are granted.
     */
    static boolean  hasRequest = false;
    public static void createCamera() {
        Log.w("Camera", "createCamera");
        if(Build.VERSION.SDK_INT >= 23) {
            if(!hasRequest) {
                hasRequest = true;
                String[] permisssons = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                if(!DeviceUtil.hasPermission(permisssons)) {
                    DeviceUtil.requirePermission(permisssons);
                    return;
                }
            }

        }
        boolean isResetGLView = true;
        try {
            MEIDA_TYPE = VIDEO;
            if(isResetGLView) {
                // The game view comes out before the camera view goes in and is added back after
                // it, so it is the later child of the frame layout and is drawn over the camera
                // picture.
                IF.getInstance().getFrameLayout().removeView(Cocos2dxGLSurfaceView.getInstance());
            }
            mGlSurfaceView  = new GLSurfaceView(IF.getInstance());
            RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            IF.getInstance().getFrameLayout().addView(mGlSurfaceView, previewLayoutParams);

            arRecordCamera = new ARRecordCamera(IF.getInstance(),mGlSurfaceView);
            arRecordCamera.openCamera();
            if(isResetGLView) {
                IF.getInstance().getFrameLayout().addView(Cocos2dxGLSurfaceView.getInstance());
            }
            // Overlay mode is switched on only after both views are in place; removeCamera
            // switches it off again.
            Cocos2dxGLSurfaceView.getInstance().setSurfaceViewOvleyMode(true);
            Log.w("Camera", "ARHelper.createCamera end");
        } catch (Exception e) {
            e.printStackTrace();
            // The game view was taken out above: it goes back whatever failed.
            if (Cocos2dxGLSurfaceView.getInstance().getParent() == null) {
                IF.getInstance().getFrameLayout().addView(Cocos2dxGLSurfaceView.getInstance());
            }
        }
        Log.w("Camera", "ARHelper.createCamera end");
    }

    /**
     * Does not touch isOpen, which is what lets onPause use it and onResume bring the camera back.
     */
    public static void removeCamera() {
        Log.w("Camera", "removeCamera");
        if(MEIDA_TYPE == IMAGE){
            try {
                mPreview.stop();
                IF.getInstance().getFrameLayout().removeView(mPreview);
                mPreview = null;
                Cocos2dxGLSurfaceView.getInstance().setSurfaceViewOvleyMode(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            try {
                // The camera is closed before its view leaves the layout, and all references are
                // then dropped, so onResume sees a null arRecordCamera and rebuilds everything.
                arRecordCamera.closeCamra();
                IF.getInstance().getFrameLayout().removeView(arRecordCamera.getGLSurfaceView());
                arRecordCamera.setGLSurfaceView(null);
                arRecordCamera = null;
                mGlSurfaceView = null;
                Cocos2dxGLSurfaceView.getInstance().setSurfaceViewOvleyMode(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void openCamera() {
        IF.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createCamera();
            }
        });
        // isOpen changes at once, before the posted createCamera has run, so the flag can be true
        // while no camera view exists yet.
        isOpen = true;
    }

    public static void closeCamera() {
        IF.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeCamera();
            }
        });
        isOpen = false;
    }

    /**
     * Only rebuilds a camera that the game left open and that onPause took down; a camera never
     * opened, or one still present, is left as it is.
     */
    public static void onResume() {
        Log.w("Camera", "ARHelper.onResume isOpen:" + isOpen + " mPreview:" + mPreview);
        if(MEIDA_TYPE == IMAGE){
            if (isOpen && mPreview == null) {
                Log.w("Camera", "ARHelper.createCamera");
                createCamera();
            }
        }else {
            if (isOpen && arRecordCamera == null){
                Log.w("Camera", "ARHelper.createCamera");
                createCamera();
            }
        }
    }

    public static void onPause() {
        Log.w("Camera", "ARHelper.onPause isOpen:" + isOpen + " mPreview:" + mPreview);
        if(MEIDA_TYPE == IMAGE){
            if (isOpen && mPreview != null) {
                removeCamera();
            }
        }else{
            if (isOpen && arRecordCamera != null){
                removeCamera();
            }
        }
    }

    /**
     * Expects the JSON keys "scale", "name", "wx", "wy", "w" and "h", each holding a number as a
     * string; the single scale is used on both axes. If a key is missing or not a number the
     * exception is swallowed, no picture is requested, and fields parsed before the failing key
     * keep their new values.
     */
    public static void arTakePicture(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String sScale = jsonObject.getString("scale");
            String sName = jsonObject.getString("name");
            mWinOffsetX = Float.parseFloat(jsonObject.getString("wx"));
            mWinOffsetY = Float.parseFloat(jsonObject.getString("wy"));
            mARScaleX = Float.parseFloat(sScale);
            mARScaleY = Float.parseFloat(sScale);
            mARPicName = sName;
            ccW = Float.parseFloat(jsonObject.getString("w"));
            ccH = Float.parseFloat(jsonObject.getString("h"));
            arRecordCamera.takePicture(true);
        } catch (Exception e) {
        }
    }

    /**
     * One call toggles recording, with onClickRecord made in both branches: while a recording runs
     * it stops it and publishes the video and thumbnail, otherwise it reads the same JSON keys as
     * arTakePicture, starts a recording and asks for a frame for the thumbnail.
     */
    public static void arTakeVedio(String params){

        try {
            if(arRecordCamera.isRecording()){
                // Without a save path there is nothing to publish, so the call returns before
                // onClickRecord and the recording keeps running.
                if(arRecordCamera.SAVE_PATH == null || arRecordCamera.SAVE_PATH.isEmpty()){
                    return;
                }
                arRecordCamera.onClickRecord();
                try{
                    // Builds the thumbnail from the frame stored during recording; if this fails
                    // the error is printed and mARVideoPicName keeps its earlier value, which is
                    // still sent below.
                    Bitmap saveBitmap = arCombinePicture(mARVideoPicData);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    saveBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    File file = getSaveFile(IMAGE);
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(out.toByteArray());
                    fos.close();
                    mARVideoPicName = file.getAbsolutePath();

                    IF.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(mARVideoPicName))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The game receives both paths in one string, video first, separated by "|".
                String path = arRecordCamera.SAVE_PATH + "|" +mARVideoPicName;
                Native.postNotification("ar_event_finish_video", path);
                IF.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(arRecordCamera.SAVE_PATH))));

                // Clearing the path marks the recording as published; the start branch sets a
                // fresh one for the next recording.
                arRecordCamera.SAVE_PATH = null;
            }else{
                JSONObject jsonObject = new JSONObject(params);
                String sScale = jsonObject.getString("scale");
                String sName = jsonObject.getString("name");
                mWinOffsetX = Float.parseFloat(jsonObject.getString("wx"));
                mWinOffsetY = Float.parseFloat(jsonObject.getString("wy"));
                mARScaleX = Float.parseFloat(sScale);
                mARScaleY = Float.parseFloat(sScale);
                mARPicName = sName;
                ccW = Float.parseFloat(jsonObject.getString("w"));
                ccH = Float.parseFloat(jsonObject.getString("h"));

                // The recorder is given the same pixel size as saved pictures, truncated to whole
                // pixels.
                arRecordCamera.WIDTH = (int)ccW;
                arRecordCamera.HEIGHT = (int)ccH;
                float offsetX = arRecordCamera.offsetX;
                float offsetY = arRecordCamera.offsetY;

                // The window offset is divided by one minus the camera view's offset read from the
                // recorder, then scaled to pixels: with wx 0.1, offsetX 0.2 and w 720 the ratio is
                // 0.1 / 0.8 = 0.125 and ARPOSX is 90.
                float offsetRatioX = mWinOffsetX / (1 - offsetX);
                float offsetRatioY = mWinOffsetY / (1 - offsetY);

                arRecordCamera.ARPOSX = (int)(ccW * offsetRatioX);
                arRecordCamera.ARPOSY = (int)(ccH * offsetRatioY);
                // The save path is set before recording starts so the stop branch can publish it;
                // a frame reaching arSavePicture while the recording runs is stored in
                // mARVideoPicData instead of saved.
                String savePath = getSaveFile(VIDEO).getAbsolutePath();
                arRecordCamera.SAVE_PATH = savePath;
                arRecordCamera.onClickRecord();
                arRecordCamera.takePicture(false);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The string is a fraction of the camera's maximum zoom, truncated to a whole step: with a
     * maximum of 60, "0.5" gives 30. A parse failure, a null camera or a value the camera rejects
     * is caught and printed, leaving the zoom unchanged.
     */
    public static void arChangeZoom(String strScale) {
        try {
            float scale = Float.parseFloat(strScale);
            if (arRecordCamera != null) {
                Camera.Parameters cameraParams = arRecordCamera.getCamera().getParameters();
                int maxZoom = cameraParams.getMaxZoom();
                int curZoom = (int)(maxZoom * scale);
                cameraParams.setZoom(curZoom);
                arRecordCamera.getCamera().setParameters(cameraParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the Camera folder under CameraPreview.getSDPath() if needed and names the file by the
     * current time in milliseconds, with .jpg for IMAGE and .mp4 for any other type; if mkdirs
     * fails nothing is reported and the path is still returned.
     */
    public static String getSavePath(int type){
        String dir = CameraPreview.getSDPath() + "/Camera/";
        try {
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String path = dir + System.currentTimeMillis();
        if(type==IMAGE) {
            path += ".jpg";
        }else{
            path += ".mp4";
        }
        return path;
    }

    /**
     * Two calls in the same millisecond get the same path, and an existing file is reused rather
     * than replaced.
     */
    public static File getSaveFile(int type){
            String path = getSavePath(type);
            File file = null;
            try {
                file = new File(path);
                if (!file.exists()) {
                    file.createNewFile();
                }
            }catch (Exception e) {
                e.printStackTrace();
                // On failure a File with an empty path is returned rather than null, so callers
                // always get a File object.
                return new File("");
            }
        return file;
    }

    /**
     * A frame that arrives while recording is only kept for the video thumbnail; otherwise it
     * becomes a finished photo: merged, compressed to JPEG at quality 50, written to a new .jpg
     * file, reported to the game as "ar_event_finish_photo" with its path and sent to the media
     * scanner.
     */
    public static void arSavePicture(byte[] data) {
        try{
            if(arRecordCamera.isRecording()) {
                mARVideoPicData = data;
            }else {
                Bitmap saveBitmap = arCombinePicture(data);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                saveBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                File file = getSaveFile(IMAGE);
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(out.toByteArray());
                fos.close();
                String path = file.getAbsolutePath();
                Native.postNotification("ar_event_finish_photo", path);
                IF.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(path))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when decoding, scaling or the overlay merge fails, because combineg is set only
     * by the merges; errors that are not Exceptions, such as running out of memory, are swallowed
     * without a trace. If only the logo step fails, the picture without the logo is returned.
     */
    public static Bitmap arCombinePicture(byte[] data) {
        Bitmap combineg = null;
        try {
            try {
                Bitmap bg = ARCommonUtil.Bytes2Bimap(data);
                // In portrait the frame is turned 90 degrees before scaling, so a 1920x1080 frame
                // becomes 1080x1920 and, with ccW 720 and ccH 1280, is scaled by 2/3 on both axes.
                if(isPortrait()){
				    bg = ARCommonUtil.rotateBitmap(bg, 90);
                }
                float bgScaleX = ccW / bg.getWidth();
                float bgScaleY = ccH / bg.getHeight();
                bg = ARCommonUtil.scaleBitmap(bg, bgScaleX, bgScaleY);
                Bitmap fg = getPicBitmapFormType();

                //确定cameraview的偏移量
                float offsetX = arRecordCamera.offsetX;
                float offsetY = arRecordCamera.offsetY;

                float offsetRatioX = mWinOffsetX / (1 - offsetX);
                float offsetRatioY = mWinOffsetY / (1 - offsetY);

                // Same offset ratio as the recording branch of arTakeVedio, applied to the scaled
                // frame's size, so photos and videos place the overlay alike.
                float posx = bg.getWidth() * offsetRatioX;
                float posy = bg.getHeight() * offsetRatioY;
                //合成准备要显示的AR信息
                combineg = ARCommonUtil.combineBitmap(bg, fg, posx, posy);

                Bitmap logo = getImageFromAssetsFile("Assets/AR/ar_logo.png");
                float logoOffset = 10;
                // The logo sits in the lower right corner, 10 pixels in from both edges: on a
                // 720x1280 picture with a 100x40 logo it goes at 610, 1230.
                combineg = ARCommonUtil.combineBitmap(combineg, logo, combineg.getWidth() - logo.getWidth() - logoOffset, combineg.getHeight() - logo.getHeight() - logoOffset);
            }catch(Exception e){
                e.printStackTrace();
            }
        }catch(Throwable e){

        }
        return combineg;
    }
    /**
     * Loads the overlay named by the last request from Assets/AR and scales it by mARScaleX and
     * mARScaleY; an asset that cannot be read gives a null bitmap, which is passed on to
     * scaleBitmap as it is.
     */
    public static Bitmap getPicBitmapFormType() {
        String picName = "Assets/AR/" + mARPicName;
        Bitmap bitmap = getImageFromAssetsFile(picName);
        bitmap = ARCommonUtil.scaleBitmap(bitmap, mARScaleX, mARScaleY);
        return bitmap;
    }

    /**
     * Returns null if the asset cannot be opened or decoded; an IOException is printed, while a
     * stream that does not decode is silent.
     */
    public static Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = IF.getInstance().getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Reads the activity's current configuration, so the orientation the activity is in decides
     * whether frames are rotated.
     */
    public static boolean isPortrait() {
        return IF.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
