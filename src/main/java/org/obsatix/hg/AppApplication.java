/*
 * Base Application that forces AppCompat's non-night mode on API 24 and later, installs MultiDex
 * when the base context attaches, and publishes itself through a static accessor once onCreate
 * runs. Memory-pressure callbacks append their level to a comma-separated history that is
 * rewritten into private preferences on each call. Subclasses name the launch activity.
 */
package org.obsatix.hg;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import androidx.multidex.MultiDex;
import androidx.appcompat.app.AppCompatDelegate;
import android.util.Log;

public abstract class AppApplication extends Application {

	static{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
		}
	}	

	/**
	 * Multi dex support
	 * */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed here, before onCreate, so classes in secondary dex files can
		// load.
		MultiDex.install(this);
	}

	
	public abstract Class getLaunchActivityClass();
	
	@Override
	public void onCreate() {
		Log.d("AppApplication", "enter onCreate");
		super.onCreate();
		// getApplication returns null until this line has run.
		instance = this;
	}

	
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		System.out.println("AppApplication.onTrimMemory");
		recordOnTrimMemory(level);
	}
	
	StringBuilder trimMemoryIno = new StringBuilder();

	/**
	 * The history lives for the process lifetime and is saved whole each time, so levels 20 then
	 * 80 store "20,80".
	 */
	private void recordOnTrimMemory(int level) {
		
		if(trimMemoryIno.length() > 0){
			trimMemoryIno.append(",").append(level);
		}
		else{
			trimMemoryIno.append(level);
		}
		
		SharedPreferences dbPref = getSharedPreferences("ams_activity_log",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor dbEditor = dbPref.edit();
		dbEditor.putString("onTrimMemory", trimMemoryIno.toString());
		// commit writes synchronously instead of in the background.
		dbEditor.commit();
		
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.out.println("AppApplication.onLowMemory");
		// -1 marks an onLowMemory call in the same history.
		recordOnTrimMemory(-1);
	}
	
	private static AppApplication instance;

	public static AppApplication getApplication() {
		return instance;
	}
}
