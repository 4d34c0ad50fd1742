/*
 * Device and UI helpers for the game: a dialog shown when the developer option that always
 * finishes activities is on, network and memory queries, an MD5 hex digest, timestamp formatting,
 * boolean flags kept in a private preferences file of the game activity, and immersive full-screen
 * control. The methods are static and independent except the UI trio: keepSystemUIVisible checks
 * isAvaiableHideBarUI, then applies setSystemUIVisible(false) once and again on every system UI
 * visibility change.
 */
package org.obsatix.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.obsatix.im.util.CompatibleApiUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.obsatix.hg.R;
import org.cocos2dx.ext.Jni;

public class HGUtil {

    /**
     * Reads ALWAYS_FINISH_ACTIVITIES from Settings.Global on API 17 and later and from
     * Settings.System before that; the older call has no default and throws when the setting is
     * missing, which the Throwable catch absorbs, leaving 0 and no dialog. When the value is 1 the
     * dialog's positive button opens developer settings, ignoring ActivityNotFoundException; ctx
     * must be able to host a dialog, such as an Activity.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void check_DoNotKeepActivity(final Context ctx) {
        int doNotKeep = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                doNotKeep = Settings.Global.getInt(ctx.getContentResolver(),
                        Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
        } else {
            try {
                doNotKeep = Settings.System.getInt(ctx.getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (doNotKeep == 1) {
            Dialog dialog = new AlertDialog.Builder(ctx)
                    .setMessage(R.string.do_not_keep_activity_tips)
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.setting_lable, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent intent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                                ctx.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    /**
     * True only when there is an active network that reports isAvailable(); no manager or no
     * active network gives false.
     */
    public static boolean isNetworkAvailable(Context act){
    	ConnectivityManager manager  = (ConnectivityManager)act.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);	
    	if (manager  != null){
    		NetworkInfo networkinfo  = manager.getActiveNetworkInfo();
    		if (networkinfo != null && networkinfo.isAvailable()){    		
    			return true;
    		}
    	}
    	return false;
    }

    public static String getDeviceTotalMemory(Context context)
    {
        String memTag = "/proc/meminfo";
        String memSize = "";
        long initial_memory = 0;

        try
        {
            FileReader fileReader = new FileReader(memTag);
            BufferedReader bufferedReader = new BufferedReader(
                    fileReader, 8192);
            String str_mem = bufferedReader.readLine();// 得到meminfo的第一行，就是总内存内存信息
            // For example "MemTotal:  3891456 kB" splits into ["MemTotal:", "3891456", "kB"], so
            // fields[1] is the size and 3891456 * 1024 gives 3984850944 bytes.
            String fields[] = str_mem.split("\\s+");

            initial_memory = Integer.valueOf(fields[1]).intValue() * 1024L;// 获得系统运行内存，单位是KB，这里要转成byte
            bufferedReader.close();

        } catch (Exception e)
        {
        }

        // Any read or parse failure, including a number beyond int range, leaves 0 bytes, so the
        // result is the formatted zero size rather than an error.
        memSize = Formatter.formatFileSize(context, initial_memory);
        return memSize;
    }

    /**
     * Formats ActivityManager.MemoryInfo.availMem, the memory the system currently reports as
     * available, with the same Formatter used for the total.
     */
    public static String getDeviceAvaialbeMemorySize(Context context) {
        long memSize = getDeviceAvaiableMemory(context);
        return formateFileSize(context, memSize);
    }

    private static long getDeviceAvaiableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    private static String formateFileSize(Context context, long size){
        return Formatter.formatFileSize(context, size);
    }

    public static class MD5{
        /**
         * Hex-encodes the MD5 of the UTF-8 bytes of str in lowercase; a missing algorithm or
         * charset is rethrown as an unchecked exception.
         */
        public static String getMD5Str(String str){
            MessageDigest messageDigest = null;
            try{
                messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.reset();
                messageDigest.update(str.getBytes("UTF-8"));
            }catch (NoSuchAlgorithmException e){
                throw new RuntimeException(e);
            }catch (UnsupportedEncodingException e){
                throw new RuntimeException(e);
            }
            byte[] byteArray = messageDigest.digest();
            StringBuffer md5StrBuff = new StringBuffer();
            for(int i=0; i<byteArray.length; i++){
                // Bytes below 0x10 give one hex digit and are zero-padded, e.g. 0x0A becomes "0a",
                // so the 16-byte digest always yields 32 characters.
                if(Integer.toHexString(0xFF & byteArray[i]).length() == 1){
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                }else{
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
            return md5StrBuff.toString();
        }
    }

    /**
     * 根据时间戳（秒为单位）格式化时间
     */
    public static String TimeStampDate(String timestampString, String formats) {
        // Seconds become milliseconds, e.g. "1500000000" becomes 1500000000000; a non-numeric
        // string throws NumberFormatException. The pattern is applied in the default time zone and
        // locale.
        Long timestamp = Long.parseLong(timestampString) * 1000;
        return new SimpleDateFormat(formats).format(new Date(timestamp));
    }


    /**
     * 根据时间戳（毫秒为单位）进行时间格式化
     */
    public static String TimeStampDate(Long timestamp, String formats) {
        // Delegates to the three-argument form, which formats the millisecond value with
        // SimpleDateFormat; a null timestamp throws when unboxed.
        return TimeStampDate(timestamp, formats, true);
    }
    public static String TimeStampDate(Long timestamp, String formats, boolean useServerTimeZone) {
        SimpleDateFormat sdf = new SimpleDateFormat(formats);
        return sdf.format(new Date(timestamp));
    }

    /**
     * Flags are booleans in a private preferences file of the game activity; a missing key or any
     * failure reads as false.
     */
    public static boolean hasFlagInLocal(String key) {
        boolean hasFlag = false;
        try {
            hasFlag = Jni.getGameActivity().getSharedPreferences("com.hts.ams.appflg", Context.MODE_PRIVATE)
                    .getBoolean(key, false);
        } catch (Throwable e) {
        }
        return hasFlag;
    }

    /**
     * Only ever sets a flag to true, and nothing in this class clears one, so after a successful
     * put hasFlagInLocal returns true for that key. Failures are swallowed.
     */
    public static void putFlagToLocal(String key) {
            try {
            SharedPreferences settings = Jni.getGameActivity().getSharedPreferences("com.hts.ams.appflg", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(key, true);
            editor.commit();
        } catch (Throwable e) {
        }
    }

    /**
     * False when CompatibleApiUtil.isSamsung_7_0() is true, otherwise true only above API 18, i.e.
     * from API 19, where SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists.
     */
    public static boolean isAvaiableHideBarUI(){
        if (CompatibleApiUtil.getInstance().isSamsung_7_0()) {
            return false;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Keeps the bars hidden: the listener reapplies setSystemUIVisible(false) after each system UI
     * visibility change, e.g. when a swipe reveals the bars, and the direct call hides them at
     * once; where isAvaiableHideBarUI is false nothing happens.
     */
    public static void keepSystemUIVisible(final Window window, final boolean visible) {
        if (isAvaiableHideBarUI()) {
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener(){
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    setSystemUIVisible(window, false);
                }
            });
            setSystemUIVisible(window, false);
        }
    }

    /**
     * Starts from the decor view's current flags so unrelated bits survive, then sets (hide) or
     * clears (show) the layout, navigation, fullscreen and immersive-sticky bits, the last three
     * each behind an API-level check. E.g. show=false on API 19 adds all five flags.
     */
    public static void setSystemUIVisible(Window window, boolean show) {
        View decorView = window.getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        // This bit test only feeds the log line; it does not affect the flags written below.
        boolean isImmersiveModeEnabled = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
        if (isImmersiveModeEnabled) {
            Log.i("ImmerUI", "Is immersive mode mode on. ");
        } else {
            Log.i("ImmerUI", "Is immersive mode mode off.");
        }
        if(show){
            uiOptions &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            uiOptions &= ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if(show){
                uiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            } else {
                uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if(show){
                uiOptions  &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
            } else {
                uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if(show){
                uiOptions  &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
        }
        decorView.setSystemUiVisibility(uiOptions);
    }
}
