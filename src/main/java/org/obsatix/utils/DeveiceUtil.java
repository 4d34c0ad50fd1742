/*
 * Static helpers that report device and environment state to the game: disk and memory, OS and
 * locale, network type, screen size and battery, which comes from BatteryMonitor. They also open
 * store pages, read the 2DX preferences file and keep a persistent device id. Almost every method
 * reaches the system through GameActivity.getInstance(), so that activity must exist first.
 * getOpenUid builds the id on first run from OpenUDID plus the publish channel and saves both the
 * combined and the raw value in private preferences; getOpenUidWithoutChannel reads the raw one
 * back. The only shared state is the id cache, isNewInstallDevice and the private-alert flag.
 */
package org.obsatix.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.obsatix.notifylib.GameActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.OpenUDID.OpenUDID_manager;
import org.obsatix.notifies.LocalNotificationJobService;
import org.obsatix.util.TimeHelper;

public class DeveiceUtil {
	/**
	 * Private preferences file that holds both device id keys.
	 */
	private static final String PREF_SETTING_DEVICE= "g_preferences";
    private static final String PREF_KEY_HG_DEV_ID="com.hts.ams.uid";
    private static final String PREF_KEY_UDID="deveice_unique_identifier";
	/**
	 * Per-key cache of stored ids; a cached value of three characters or fewer counts as missing
	 * and is read from preferences again on the next call.
	 */
	private static final Map<String, String> deviceIdCache = new HashMap<String, String>();
    /**
     * Set to true by getOpenUid when no id was stored; no shown code sets it back to false.
     */
    public static boolean isNewInstallDevice = false;
    private static final String Preferences_C2D = "Cocos2dxPrefsFile";
    /**
     * Free space on the data partition, in megabytes.
     */
    public static long GetFreeDiskSpace()
    {
        try
        {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());

            // API 18 added getAvailableBytes; older systems fall back to block counts.
            if (getSDKVersion() >= 18)
            {
                long availableBytes = stat.getAvailableBytes();

                return (availableBytes / (1024 * 1024));
            }
            else
            {
                long blockSize      = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
               // Dividing the block count by 1024 first keeps the product small, at the cost of
               // truncation. For example, 204800 blocks of 4096 bytes give 200 * 4096 / 1024 = 800
               // MB, and fewer than 1024 blocks give 0.
               return  (availableBlocks/1024)* blockSize / 1024;
            }
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
            // Any failure reports 1024 MB instead of throwing.
            return 1024;
        }
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSimpleOSVersion(){
        return Build.VERSION.RELEASE;
    }

	 /**
	  * Returns the stored id only when it is longer than three characters, otherwise "". Any
	  * exception, such as a null activity, also gives "".
	  */
	 public static String getStoredDeviceId(String key){
		 try {
	            Activity activity = GameActivity.getInstance();
	            String st1 = deviceIdCache.get(key);
	            if(st1==null || st1.length()<=3){
		            SharedPreferences settings = activity.getSharedPreferences(PREF_SETTING_DEVICE, Context.MODE_PRIVATE);
		            if (settings != null) {
		               st1 = settings.getString(key, "");
		               // An empty result is cached too; because it is short, the next call reads
		               // preferences again.
		               deviceIdCache.put(key, st1);
		            }
	            }
	            if(!TextUtils.isEmpty(st1) && st1.length()>3){
	            	return st1;
	            }
	        } catch (Exception e) {
	        }
	        return "";
    }
	 public static void saveUid(String key,String uid){
        Activity activity = GameActivity.getInstance();
        SharedPreferences settings = activity.getSharedPreferences(PREF_SETTING_DEVICE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, uid);
        // commit writes synchronously; its boolean result is ignored.
        editor.commit();
	 }
    public static void saveUid(String uid){
        saveUid(PREF_KEY_HG_DEV_ID, uid);
    }
    /**
     * Returns the combined id stored under PREF_KEY_HG_DEV_ID, or creates and saves one the first
     * time.
     */
    public static String getOpenUid()
    {
        Log.d("AndroidDeviceUtil", "getOpenUid()");
        String uid = getStoredDeviceId(PREF_KEY_HG_DEV_ID);

        Log.d("Test-ID", "getStoredDeviceId :" + uid);
        if (TextUtils.isEmpty(uid)) {
            isNewInstallDevice = true;
        	// If OpenUDID is not initialized, uid stays empty and an empty value is saved, so the
        	// next call again treats the device as new.
        	if (TextUtils.isEmpty(uid) && OpenUDID_manager.isInitialized()){
                String udid = OpenUDID_manager.getOpenUDID();
                // For example, udid "abc" with channel "ams_cn" gives "abc_hg_ams_gp".
                uid = udid+"_"+GetPrefUid();
                	// The raw udid is kept apart so that getOpenUidWithoutChannel can return it
                	// without the channel suffix.
                	saveUid(PREF_KEY_UDID, udid);
                Log.d("AndroidDeviceUtil", "getOpenUDID is :" + uid);
        	}
        	saveUid(PREF_KEY_HG_DEV_ID, uid);
        }
        return uid;
    }
    public static String getOpenUidWithoutChannel()
    {
        String uid = getStoredDeviceId(PREF_KEY_UDID);
        if (TextUtils.isEmpty(uid)) {
            // getOpenUid generates only when the combined id is missing; if that id exists but the
            // raw one does not, this still returns "".
            generalOpenUid();
            uid = getStoredDeviceId(PREF_KEY_UDID);
        }
        
        Log.d("Test-ID", "getOpenUidWithoutChannel :" + uid);
        return uid;
    }   
    private static String GetPrefUid(){
    	String id1 = GameActivity.getInstance().getPublisher().getPublishChannel();
    	// These three channels are folded into "hg_ams_gp", so they share one id suffix.
    	if("ams_cn".equals(id1) || "hg_ams_jp".equals(id1) || "hg_ams_gp_new".equals(id1)){
    		id1 = "hg_ams_gp";
    	}
    	return id1;
    }
    public static void generalOpenUid() {
        getOpenUid();
    }
    
    public static boolean IsInitSucessIAP(){
    	return GameActivity.getInstance().isInitSucessPlantformIap();
    }
    
    
    
    public static String GetTimeAsHHmm(){
    	return TimeHelper.GetCurrentHHmm();
    }
    
	public static boolean isNetworkAvailable() {
		Context context = GameActivity.getInstance().getApplicationContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
			// An active network that is available counts; it need not be connected.
			if (netWorkInfo != null && netWorkInfo.isAvailable()) {
				return true;
			}
		}

		return false;
	}
	
	 public static String getLanguage()
	    {
	        String language = null;
	        Locale locale = Locale.getDefault();
	        language = locale.getLanguage();
	       // Chinese becomes "zh-Hans" for CN and "zh-Hant" for TW; other Chinese regions, such as
	       // HK, stay "zh".
	       if (language.compareTo("zh") == 0) {
	            if(locale.getCountry().equals("CN"))
	                language = "zh-Hans";
	            else if(locale.getCountry().equals("TW"))
	                language = "zh-Hant";
	        }
	        return language;
	    }
	 public static String getCountry(){
	        Locale locale = Locale.getDefault();
	        return locale.getCountry();
	 }
	    
	    
	 public static String getPublishChannel(){
	        return  GameActivity.getInstance().getPublisher().getPublishChannel();
	 }

	    public static float GetBatteryLevelRatio()
	    {
	        // Gives 0 until BatteryMonitor.Attach has run.
	        return BatteryMonitor.GetBatteryLevelRatio();
	    }
	    public static boolean IsBatteryCharging()
	    {
	        return BatteryMonitor.IsBatteryCharging();
	    }
        public static boolean IsSupportGameServices(){
          return GameActivity.isGooglePlayServicesAvailable(GameActivity.getInstance());
        }
        public static void RateAppInMarket(String url){
            Uri marketUri;
            Intent marketIntent;
            try{
                marketUri = Uri.parse(url);
                marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                GameActivity.getInstance().startActivity(marketIntent);
            }catch(Exception e){
                // A failed launch is only logged; the caller gets no signal.
                Log.d("RateAppInMarket", e.getMessage());
            }
        }
        /**
         * Opens this app's store page, then finishes the activity and kills its own process.
         */
        public static void DownLoadFromMarket(){
            Activity context  = GameActivity.getInstance();
            openAppsInMarket(context, -1);
            context.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        /**
         * requestCode -1 means a plain startActivity; any other value starts the store for a
         * result with that code.
         */
        public  static void openAppsInMarket(Activity context, int requestCode) {
            Uri marketUri;
            Intent marketIntent;
            try {
                marketUri = Uri.parse("market://details?id=" + context.getPackageName());
                marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                if (requestCode == -1) {
                    context.startActivity(marketIntent);
                } else {
                    context.startActivityForResult(marketIntent, requestCode);
                }

            } catch (Exception e) {
                // Reached when the market scheme fails, for example when no app handles it; the
                // https page is tried without its own catch.
                marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
                marketIntent = new Intent(Intent.ACTION_VIEW,marketUri);

                if (requestCode == -1) {
                    context.startActivity(marketIntent);
                } else {
                    context.startActivityForResult(marketIntent, requestCode);
                }
            }
        }
    /**
     * Accepts a value stored as a boolean or as the string "true"; any other type or a missing key
     * gives false.
     */
    public static boolean GetBoolForKeyFrom2DX(String key) {
        SharedPreferences settings = GameActivity.getInstance().getSharedPreferences(Preferences_C2D,Context.MODE_PRIVATE);
        boolean ret = false;
        try {
            ret = settings.getBoolean(key, false);
        } catch (ClassCastException e) {
            System.err.println("getBoolForKey:" + key);
            try {
                String stringvalue = settings.getString(key, "false");
                ret = "true".equals(stringvalue);
            } catch (ClassCastException e2) {
            }
        }
        return ret;
    }
    public static int GetIntForKeyFrom2DX(String key)
    {
        SharedPreferences settings = GameActivity.getInstance().getSharedPreferences(Preferences_C2D,Context.MODE_PRIVATE);
        // A missing key gives 0; a value of another type throws ClassCastException to the caller.
        return settings.getInt(key, 0);
    }
    public static String GetStringForKeyFrom2DX(String key)
    {
        SharedPreferences settings = GameActivity.getInstance().getSharedPreferences(Preferences_C2D,Context.MODE_PRIVATE);
        return settings.getString(key, "");
    }
    public static boolean HasPreferenceKey2DX(String key)
    {
        SharedPreferences settings = GameActivity.getInstance().getSharedPreferences(Preferences_C2D,Context.MODE_PRIVATE);
        return settings.contains(key);
    }

    public static void OpenLobiCommunity(String gamekeyid){
        Log.d("HG","HG openLobiCommunity " + gamekeyid);

        try {
            String packageName = "com.kayac.nakamap";
            PackageManager pm = GameActivity.getInstance().getPackageManager();
            // A non-null launch intent means the named package is installed, which selects the app
            // scheme over the web page.
            Intent ignore = pm.getLaunchIntentForPackage(packageName);

            String url;

            if (ignore == null) {
                url = String.format("https://web.lobi.co/special/community-lp/%s", gamekeyid);
            }else{
                url = String.format("lobi://game_community?gameId=%s", gamekeyid);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            GameActivity.getInstance().startActivity(intent);
            return;
        }catch (Exception e) {

        }
    }
    //获得内存状态的信息
    public static String GetMemoryInfo(){
        try {
            // Result looks like "SysFree(mb):512,IsLowMemory:false Heap:256/512": free system
            // memory, the low-memory flag, then this process's max heap over the large memory
            // class, all in MB; "" on error.
            ActivityManager am = (ActivityManager) (GameActivity.getInstance().getSystemService(Context.ACTIVITY_SERVICE));

            int  largeHeap = am.getLargeMemoryClass();
            long max = Runtime.getRuntime().maxMemory();
            int maxHeap = (int)(max/(1024*1024));

            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);


            int sysFree = (int)(info.availMem/(1024*1024));
            boolean isLowMem = info.lowMemory;
            return String.format("SysFree(mb):%d,IsLowMemory:%b Heap:%d/%d",sysFree,isLowMem,maxHeap,largeHeap);
        } catch (Exception e) {
            return "";
        }
    }
    //系统剩余可用内存（KB）
    public static int GetFreeMemoryKb(){
        try {
            ActivityManager am = (ActivityManager) (GameActivity.getInstance().getSystemService(Context.ACTIVITY_SERVICE));
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);

            // availMem is in bytes, so dividing by 1024 gives KB; any failure returns -1.
            long sysFree = info.availMem/1024;
            return (int)sysFree;
        }
        catch (Exception e)
        {
        }
        return -1;
    }
    
    /**
     * Returns "Wifi", "Wimax", or for mobile data the generation name plus the subtype name (for
     * example "4GLTE,LTE"); every other case, including errors, gives "UNKNOWN".
     */
    public static String GetMobileNetWorkName()
    {
        try{
           final Context context = GameActivity.getInstance().getApplicationContext();
           final ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if(cm!=null)
            {
                final NetworkInfo info = cm.getActiveNetworkInfo();

                if(info!=null)
                {
                	int type = info.getType();
                    if  (type == ConnectivityManager.TYPE_WIFI) {
                        return "Wifi";
                    } else if (type == ConnectivityManager.TYPE_WIMAX) {
                        return "Wimax";
                    } else if (type == ConnectivityManager.TYPE_MOBILE) {
                        int nt = info.getSubtype();
                        String networkTypeName = getMobileNetworkType(nt);
                        return networkTypeName +  "," + info.getSubtypeName();
                    }
                }
            }

        }catch (Exception e){

        }

        return "UNKNOWN";
    }

    /**
     * Any code not listed falls through; for example, NETWORK_TYPE_UNKNOWN (0) gives "Unknow-0".
     */
    public static String getMobileNetworkType(int networkType) {
        if (networkType == TelephonyManager.NETWORK_TYPE_CDMA) return "CDMA";

        if (networkType == TelephonyManager.NETWORK_TYPE_EDGE) return "EDGE";

        if (networkType == TelephonyManager.NETWORK_TYPE_EVDO_0) return "EVDO_0";

        if (networkType == TelephonyManager.NETWORK_TYPE_EVDO_A) return "EVDO_A";

        if (networkType == TelephonyManager.NETWORK_TYPE_EVDO_B) return "EVDO_B";

        if (networkType == TelephonyManager.NETWORK_TYPE_GPRS) return "GPRS";

        if (networkType == TelephonyManager.NETWORK_TYPE_GSM) return "GSM";

        if (networkType == TelephonyManager.NETWORK_TYPE_HSDPA) return "HSDPA";

        if (networkType == TelephonyManager.NETWORK_TYPE_HSPA) return "HSPA";

        if (networkType == TelephonyManager.NETWORK_TYPE_HSUPA) return "HSUPA";

        if (networkType == TelephonyManager.NETWORK_TYPE_IDEN) return "IDEN";

        if (networkType == TelephonyManager.NETWORK_TYPE_IWLAN) return "IWLAN";

        if (networkType == TelephonyManager.NETWORK_TYPE_TD_SCDMA) return "TDSCDMA";

        if (networkType == TelephonyManager.NETWORK_TYPE_UMTS) return "UMTS";

        if (networkType == TelephonyManager.NETWORK_TYPE_LTE) return "4GLTE";

        if (networkType == TelephonyManager.NETWORK_TYPE_HSPAP) return "HSPA+";

        return ("Unknow-" + networkType);
    }

	/**
	 * Held only in memory, so it is false again whenever the process starts.
	 */
	private static boolean Agreen_Private_Alert = false;

    public static void ForceQuit() {
        try{
            // The application context is taken before finish so that the service can still be
            // started from it afterwards.
            final Context context = GameActivity.getInstance().getApplicationContext();
            GameActivity.getInstance().finish();

            //退出前重新启动本地通知服务
            ReStartJobService(context);

            // Exits the whole process; exceptions before this point are swallowed and the app
            // keeps running.
            System.exit(0);
        }
        catch (Throwable ex){
        }
    }
    private static void ReStartJobService(final Context context) {
        try
        {
            final Intent intent = new Intent(context, LocalNotificationJobService.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startService(intent);
            Log.d("HGPush", "ReStartedJobService");
        }
        catch (Throwable ex)
        {
            Log.e("HGPush", "Exception for ReStartJobService", ex);
        }
    }
    
    /**
     * 判断当前设备是手机还是平板
     * @return 平板返回 True，手机返回 False
     */
    public static boolean IsTablet() {
       
        boolean isTablet = false;
       
        WindowManager mWindowManager = (WindowManager)GameActivity.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWindowManager.getDefaultDisplay();
        
        float width = mDisplay.getWidth();
        float height = mDisplay.getHeight();
        
        DisplayMetrics dm = new DisplayMetrics();
        mDisplay.getMetrics(dm);
        final float density = dm.densityDpi;
        
        // The pixel diagonal divided by densityDpi approximates inches. For example, 1920x1200 at
        // 240 dpi gives 2264 / 240 ≈ 9.4 (tablet), and 1080x1920 at 480 dpi gives 2203 / 480 ≈ 4.6
        // (phone).
        double diagonalPixels = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
        double diagonalDpi = (float) diagonalPixels / density;
        
        //根据屏幕大小找出设备,PAD或手机
        if (diagonalDpi >= 7.8){
        	isTablet=true;
            Log.v("DeviceUtil", "====================isTablet");
        }
        return isTablet;
    }
    
    public static void SetAgreePrivateAlert(boolean agree)
    {
        Agreen_Private_Alert = agree;
    }
    
    public static boolean GetAgreePrivateAlert()
    {
		return Agreen_Private_Alert;
    }
}
