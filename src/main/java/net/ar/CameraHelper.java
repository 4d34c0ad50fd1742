/*
 * Shows a plain camera preview under the Cocos2d-x game view and saves photos with a fixed asset
 * icon merged in, alongside device helpers: a camera availability check, a screen wake lock,
 * bitmap and byte conversions and a model string. openCamera and closeCamera post work to the UI
 * thread and flip isOpen, while onResume and onPause rebuild or remove the preview. A capture
 * request stores position, scale and name in static fields and asks the preview for a picture.
 * arSavePicture merges a frame using those fields and reports the saved path to the game.
 */
package net.ar;

import android.Manifest;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.obsatix.hg.IF;
import org.obsatix.util.DeviceUtil;
import org.cocos2dx.ext.Native;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class CameraHelper {
    private static CameraPreview mPreview = null;
    private static RecordPreview mRecordPreview = null;
    private static boolean      isOpen = false;

    public static List<byte[]> mRecordList;
    /**
     * Path of the last photo saved by arSavePicture; arTakePicture empties it before each capture,
     * so it stays empty until that capture is written.
     */
    public static String mARSavePath;

    private static PowerManager.WakeLock wakeLock = null;

    public static int MY_CAMERA_PERMISSON = 0x01;

    public static int recordCount = 0;
    private static boolean bStartRecrod = false;

    static boolean  hasRequest = false;

    /**
     * Overlay position in pixels, from the left and from the bottom of the rotated frame, and its
     * scale; see arCombinePicture.
     */
    public static float mARPosX = 0.0f;
    public static float mARPosY = 0.0f;
    public static float mARScale = 1.0f;
    public static String mARPicName = "";

    /**
     * Tests the camera by opening camera 0, reading its parameters and writing them straight back;
     * any Throwable, such as the camera being in use, returns false. The camera is released
     * whenever it was opened, so the check does not keep it.
     */
    public static boolean checkCamera()
    {
        boolean isCanUse = true;
        Camera mCamera = null;
        try
        {
            int cameraId = 0;
            // Camera.open(int) exists from API 9; older systems only have the form without an id.
            if (Build.VERSION.SDK_INT >= 9) {
                mCamera = Camera.open(cameraId);
                Log.d("createCamera" , "111");
            } else {
                mCamera = Camera.open();
                Log.d("createCamera" , "222");
            }
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
            Log.d("createCamera" , "true");
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            isCanUse = false;
            Log.d("createCamera" , "false");
        }

        if(mCamera != null)
        {
            try
            {
                mCamera.release();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return isCanUse;
    }

    /**
     * Same once-only permission check as ARHelper.createCamera, here for the camera alone.
     */
    public static void createCamera() {
        Log.w("Camera", "createCamera");
        if(Build.VERSION.SDK_INT >= 23) {
            if(!hasRequest) {
                hasRequest = true;
                String[] permisssons = {Manifest.permission.CAMERA};
                if(!DeviceUtil.hasPermission(permisssons)) {
                    DeviceUtil.requirePermission(permisssons);
                    return;
                }
            }

        }
        boolean isResetGLView = true;
        try {
            // A preview that is still open is closed first, so its camera is released.
            if (mPreview != null) {
                removeCamera();
            }
            // Preview for camera 0 with FitToParent layout; the game view is taken out and added
            // back after it, so the game view stays the top child.
            mPreview = new CameraPreview(IF.getInstance(), 0, CameraPreview.LayoutMode.FitToParent);
            RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if(isResetGLView) {
                IF.getInstance().getFrameLayout().removeView(Cocos2dxGLSurfaceView.getInstance());
            }
            IF.getInstance().getFrameLayout().addView(mPreview, previewLayoutParams);
            if(isResetGLView) {
                IF.getInstance().getFrameLayout().addView(Cocos2dxGLSurfaceView.getInstance());
            }

            Cocos2dxGLSurfaceView.getInstance().setSurfaceViewOvleyMode(true);
            
            Log.w("Camera", "CameraHelper.createCamera end");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.w("Camera", "CameraHelper.createCamera end");
    }

    /**
     * With no preview, stop() throws, the exception is printed and overlay mode stays as it was.
     */
    public static void removeCamera() {
        Log.w("Camera", "removeCamera");
        try {
            mPreview.stop();
            IF.getInstance().getFrameLayout().removeView(mPreview);
            mPreview = null;
            Cocos2dxGLSurfaceView.getInstance().setSurfaceViewOvleyMode(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openCamera() {
        IF.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createCamera();
            }
        });
        // Set at once, before the posted createCamera has run.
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

    public static void onResume() {
        Log.w("Camera", "CameraHelper.onResume isOpen:" + isOpen + " mPreview:" + mPreview);
        // Rebuilds only a preview that the game left open and that onPause took down.
        if (isOpen && mPreview == null) {
            Log.w("Camera", "CameraHelper.createCamera");
            createCamera();
        }
    }

    public static void onPause() {
        Log.w("Camera", "CameraHelper.onPause isOpen:" + isOpen + " mPreview:" + mPreview);
        if (isOpen && mPreview != null) {
            removeCamera();
        }
    }

    /**
     * An empty string is not valid JSON, so this capture always uses the defaults 100, 100 and
     * scale 2 together with the last picture name.
     */
    public static void capturePicture() {
        arTakePicture("");
    }




    /**
     * Gives "android:" followed by model, SDK level and release, comma separated.
     */
    public static String getModel() {
        return "android:" + Build.MODEL + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE;
    }


    /**
     * Creates and acquires one screen-bright wake lock tagged with the activity's class name;
     * while the reference is set, later calls do nothing.
     */
    public static void acquireWakeLock() {
        if (IF.getInstance() != null && wakeLock == null) {
            PowerManager pm = (PowerManager) IF.getInstance().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, IF.getInstance().getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    public static void releaseWakeLock() {
        // Only a held lock is released and forgotten; a lock no longer held keeps its reference,
        // so acquireWakeLock will not create another.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }
    /**
     * Bitmap转byte[]
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * byte[]转Bitmap
     */
    public static Bitmap Bytes2Bimap(byte[] b) {
        // An empty array gives null, and bytes that cannot be decoded also give null from
        // decodeByteArray.
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }

    /**
     * targetWidth and targetHeight are in pixels. A 200x100 bitmap with a target of 400 by 50
     * scales by 2 and 0.5.
     */
    public static  Bitmap zoomImg(Bitmap bm, float targetWidth, float targetHeight, float dx, float dy) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算缩放比例
        float scaleWidth = targetWidth / width;// 按固定大小缩放 sWidth
        float scaleHeight = targetHeight / height;// 按固定大小缩放 sHeight
        // 设置缩放比例
        matrix.postScale(scaleWidth, scaleHeight);
        // 平移
        matrix.postTranslate(dx, dy);
        // 建立新的bitmap，其内容是对原bitmap的缩放后的图
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }


    public static void encoderBitmap(Bitmap bitmap){
    }

    /**
     * JSON keys are "posx", "posy", "scale" and "name". Parse errors are ignored and the capture
     * still goes ahead, at 100,100 with scale 2 unless the values parsed before the error say
     * otherwise.
     */
    public static void arTakePicture(String params){
        mARPosX = 100;
        mARPosY = 100;
        mARScale  = 2.0f;
        try{
            JSONObject jsonObject = new JSONObject(params);
            String sPosX = jsonObject.getString("posx");
            String sPosY = jsonObject.getString("posy");
            String sScale = jsonObject.getString("scale");
            String sName = jsonObject.getString("name");
            mARPosX = Float.parseFloat(sPosX);
            mARPosY = Float.parseFloat(sPosY);
            mARScale = Float.parseFloat(sScale);
            mARPicName = sName;
        }catch(Exception e){
        }
        // Without a preview the request only updates the fields; mARSavePath is left as it was and
        // nothing is captured.
        if(mPreview != null){
            mARSavePath = "";
            mPreview.capturePicture();
        }
    }
    /**
     * scale is a fraction of the maximum zoom, truncated to a whole step, as in
     * ARHelper.arChangeZoom; here a missing preview or camera is checked before use.
     */
    public static void arChangeZoom(float scale){
        try{
            if(mPreview != null && mPreview.getCamera() != null){
                Camera.Parameters cameraParams = mPreview.getCamera().getParameters();
                int maxZoom = cameraParams.getMaxZoom();
                int curZoom = (int)(maxZoom * scale);
                cameraParams.setZoom(curZoom);
                mPreview.getCamera().setParameters(cameraParams);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The file goes to recordtest under CameraPreview.getSDPath(), named by the time in
     * milliseconds. Nothing is written unless external storage is mounted, and then neither
     * mARSavePath nor the game is updated. The folder must already exist, since createNewFile does
     * not make parent directories; its IOException is caught and printed.
     */
    public static void arSavePicture(byte[] data){
        String path = CameraPreview.getSDPath();
        path = path + "/recordtest/" + System.currentTimeMillis() + ".jpg";
        try {
            Bitmap saveBitmap = arCombinePicture(data);
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Environment.getExternalStorageDirectory().toString();
                File file = new File(path);
                if (!file.exists())
                    file.createNewFile();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                saveBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(out.toByteArray());
                fos.close();
                mARSavePath = path;
                Native.postNotification("ar_event_finish_photo", path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Every frame is turned 90 degrees whatever the orientation, and the icon is scaled with
     * factors mARScale and 1. The y position counts from the bottom: on a 1920-high frame with a
     * 100-high icon and mARPosY 100, the icon's top is at 1720. Any failure returns null.
     */
    public static Bitmap arCombinePicture(byte[] data){
        Bitmap combineg = null;
        try{
            try{
                Bitmap bg = ARCommonUtil.rotateBitmap(Bytes2Bimap(data), 90);
                Bitmap fg = getPicBitmapFormType();
                fg = ARCommonUtil.scaleBitmap(fg, mARScale, 1.0f);
                float posx = mARPosX;
                float posy = bg.getHeight() - mARPosY - fg.getHeight();
                combineg = ARCommonUtil.combineBitmap(bg,fg,posx,posy);
            }catch(Exception e){
                e.printStackTrace();
            }
        }catch (Throwable e){

        }
        return combineg;
    }

    /**
     * Always the same icon asset; mARPicName is not read here.
     */
    public static Bitmap getPicBitmapFormType() {
        return getImageFromAssetsFile("Assets/AR/app_icon.png");
    }

    /**
     * Returns null when the asset is missing or cannot be decoded; only an IOException is printed.
     */
    public static Bitmap getImageFromAssetsFile(String fileName)
    {
        Bitmap image = null;
        AssetManager am = IF.getInstance().getResources().getAssets();
        try
        {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return image;
    }

}
