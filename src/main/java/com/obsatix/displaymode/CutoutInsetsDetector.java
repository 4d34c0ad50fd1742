/*
 * Measures the screen cutout and reports it through a callback. CheckCutout tries several vendor
 * probes, using reflection or a feature query, in a fixed order, and the first that returns true
 * reports at once with the shared CutoutInsets. If none match on API 28 and later, a one-shot
 * window-insets listener on the decor view reads DisplayCutout and reports when insets are next
 * dispatched. Every report passes the same CutoutInsets object, which the probes and the listener
 * change in place. OnConfigurationChanged zeroes it, stores the new size and runs the whole check
 * again.
 */
package com.obsatix.displaymode;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Method;

public class CutoutInsetsDetector {

	private Activity mTargetActivity;
	/**
	 * Read by the insets listener; when true on API 35+, the bottom inset can come from the
	 * navigation-bar insets instead of the cutout.
	 */
	private boolean mVisibleNavigationBar = false;

	//当前刘海屏信息
	private CutoutInsets mCutouInsets;

	//刘海屏信息获取回调
	private CheckCutoutInsetsCallback mCallback;

	public CutoutInsetsDetector(Activity activity, int screenWidth, int screenHeight,
								CheckCutoutInsetsCallback checkCutoutInsetsCallback)
	{
		mTargetActivity = activity;
		mCutouInsets = new CutoutInsets(screenWidth, screenHeight);
		this.mCallback = checkCutoutInsetsCallback;
	}

	public CutoutInsets GetCutoutMeasurement()
	{
		return mCutouInsets;
	}

	public void OnConfigurationChanged(int width, int height)
	{
		Log.d(DisplayModeHelper.TAG,"CutoutInsetsDetector.OnConfigurationChanged");
		// Zeroed first because the probes only write an inset when they detect something, so
		// values from the previous size would otherwise survive the recheck.
		mCutouInsets.safeInsetTop = 0;
		mCutouInsets.safeInsetBottom = 0;
		mCutouInsets.OnScreenSizeChanged(width, height);
		CheckCutout();
	}

	//检查刘海屏信息
	public void CheckCutout() {
		// Each probe runs only if the earlier ones returned false, and a probe may write insets
		// and still return false, leaving those values for the later branches.
		if (MatchVivo(mTargetActivity))
		{
			mCallback.OnChecked(true, "MatchVivo", mCutouInsets);
		}
		else if (MatchHuawei(mTargetActivity))
		{
			mCallback.OnChecked(true, "MatchHuawei", mCutouInsets);
		}
		else if (MatchOppo(mTargetActivity))
		{
			mCallback.OnChecked(true, "MatchOppo", mCutouInsets);
		}
		else if (MatchXiaomi(mTargetActivity))
		{
			mCallback.OnChecked(true, "MatchXiaomi", mCutouInsets);
		}
		else
		{
			//通用方案 适配P有刘海的机型
			MatchAndroidPlatform28(mTargetActivity, mCallback);
		}
	}

	//小米刘海屏信息获取
	private boolean MatchXiaomi(Context context)
	{
		try {
			// android.os.SystemProperties is reached by reflection, and getInt(String,int) is
			// called with default 0, so an unset property reads as no notch.
			Class<?> SystemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
			//参数类型
			Class<?>[] typeArgs = new Class[2];
			typeArgs[0] = String.class;
			typeArgs[1] = int.class;
			Method method = SystemProperties.getMethod("getInt", typeArgs);
			// 值类型
			Object[] valueArgs = new Object[2];
			valueArgs[0] = new String("ro.miui.notch");
			valueArgs[1] = new Integer(0);
			int notchEnabled = (Integer) method.invoke(SystemProperties, valueArgs);
			//是否 是刘海屏幕
			if (notchEnabled == 1) {
				//刘海高度
				int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
				// getIdentifier returns 0 when the dimen is not defined, so the fixed 85.0f is
				// used instead.
				if (resourceId > 0) {
					mCutouInsets.safeInsetTop = context.getResources().getDimensionPixelSize(resourceId);
				} else {
					mCutouInsets.safeInsetTop = 85.0f;
				}
				return true;
			}
			return false;
		} catch (Exception e) {
			// Any reflection failure is logged and treated as no match, so CheckCutout moves on to
			// its next branch.
			Log.e("MatchXiaomi", e.toString());
			return false;
		}
	}

	//华为刘海屏信息获取
	public boolean MatchHuawei(Context context) {
		// When the utility class or one of its methods is missing, the resulting exception is
		// logged and the method falls through to return false.
		try {
			ClassLoader classLoader = context.getClassLoader();
			Class<?> HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			if(HwNotchSizeUtil  == null)
			{
				return false;
			}

			Method hasNotchInScreen = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			if(hasNotchInScreen == null)
			{
				return false;
			}
			boolean hasNotchInScreenValue = (boolean)hasNotchInScreen.invoke(HwNotchSizeUtil);
			if(!hasNotchInScreenValue)
			{
				return true;
			}
			//获取刘海尺寸：width、height
			//int[0]值为刘海宽度 int[1]值为刘海高度
			Method method = HwNotchSizeUtil.getMethod("getNotchSize");
			int[] ret = (int[]) method.invoke(HwNotchSizeUtil);
			// Index 1 of the returned array is taken as the top inset; an array shorter than two
			// entries leaves the insets untouched and ends in the final return false.
			if(ret != null && ret.length >= 2)
			{
				mCutouInsets.safeInsetTop = (float)ret[1];
				return true;
			}
		} catch (Exception e) {
			Log.e("MatchHuawei", e.toString());
		}
		return false;
	}

	//VIVO刘海屏信息获取
	private boolean MatchVivo(Context context)
	{
		try {
			ClassLoader classLoader = context.getClassLoader();
			// The class is looked up reflectively; if it is missing, the exception path returns
			// false and the next probe runs.
			Class<?> FtFeatureClass = classLoader.loadClass("android.util.FtFeature");
			Method isFeatureSupport = FtFeatureClass.getMethod("isFeatureSupport",int.class);
			if(FtFeatureClass  == null)
			{
				return false;
			}
			// When the second feature query reports true, it overwrites the top with the same
			// 27.0f and also sets a bottom of 24.0f, so the insets end as 0/0, 27/0 or 27/24.
			boolean hasNotchInScreen = (boolean)isFeatureSupport.invoke(FtFeatureClass,0x00000020);
			boolean hasRoundCorner = (boolean)isFeatureSupport.invoke(FtFeatureClass,0x00000008);
			if(hasNotchInScreen) //vivo刘海屏手机 顶部刘海适配是否获取？
			{
				mCutouInsets.safeInsetTop = 27.0f;
			}
			if(hasRoundCorner) //vivo刘海屏手机 圆角直接就算是刘海了
			{
				mCutouInsets.safeInsetTop = 27.0f;
				mCutouInsets.safeInsetBottom = 24.0f;
			}
			// Returns true whenever both reflective calls succeed, even if neither feature is
			// reported, so the later probes and the platform listener do not run.
			return true;
		} catch (Exception e) {
			Log.e("MatchVivo", e.toString());
			return false;
		}
	}

	//OPPO刘海屏信息获取
	public boolean MatchOppo(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			// A package-manager feature query with no reflection. When the feature is present,
			// fixed insets of 80 top and 20 bottom are written, but the method returns false in
			// every path, so CheckCutout continues to the next probe with these values already
			// set.
			boolean hasNotchInScreen = packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
			if(hasNotchInScreen)
			{
				mCutouInsets.safeInsetTop = 80f;
				mCutouInsets.safeInsetBottom = 20f;
			}
		} catch (Exception e) {
			Log.e("MatchOppo", e.toString());
		}
		return false;
	}

	//顶部状态栏的高度
	private static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		//获取status_bar_height资源的ID
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			//根据资源ID获取响应的尺寸值
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		}
		return statusBarHeight;
	}

	public void setNavigationBarVisible(boolean visible)
	{
			this.mVisibleNavigationBar = visible;
	}

	private int getTargetSdkVersion()
	{
		try
		{
			PackageManager mManager = mTargetActivity.getPackageManager();
			ApplicationInfo appInfo = mManager.getApplicationInfo(mTargetActivity.getPackageName(), 0);
			return appInfo.targetSdkVersion;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return -1;
	}

	public void setOnApplyWindowInsetsListener(View rootView)
	{
		// WindowInsets.getDisplayCutout needs API 28, so earlier versions register nothing and get
		// no callback from here.
		if (Build.VERSION.SDK_INT < 28)
		{
			return;
		}
		rootView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
			@Override
			public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
				Log.d(DisplayModeHelper.TAG, "onApplyWindowInsets");
				if (null == windowInsets)
				{
					mCallback.OnChecked(false, "null == windowInsets", mCutouInsets);
					return windowInsets;
				}
				DisplayCutout displayCutout = windowInsets.getDisplayCutout();
				if (null == displayCutout) {
					Log.d(DisplayModeHelper.TAG,"WindowInsets-cutout null bottom:"+ mCutouInsets.safeInsetBottom+" top:" + mCutouInsets.safeInsetTop);
					mCallback.OnChecked(false, "null == cutout", mCutouInsets);
				} else {
					// getSafeInsetTop is in pixels and replaces whatever a probe or earlier
					// measurement left.
					mCutouInsets.safeInsetTop = displayCutout.getSafeInsetTop();
					if (mVisibleNavigationBar) {
						//API 35及以上打开导航栏时，bottom取导航栏的高度
						//只有target版本也是35时才使用该高度
						if (Build.VERSION.SDK_INT >= 35) {
							// Example: with the bar shown, API 35 and target 35, a 132-pixel
							// navigation-bar bottom inset becomes safeInsetBottom. With a target
							// below 35, the bottom keeps its earlier value, which is 0 after
							// OnConfigurationChanged.
							float navigationBarHeight = windowInsets.getInsets(WindowInsets.Type.navigationBars()).bottom;
							if (getTargetSdkVersion() >= 35) {
								mCutouInsets.safeInsetBottom = navigationBarHeight;
							}
							Log.d(DisplayModeHelper.TAG, "navigationBarBottom:" + navigationBarHeight);
						} else {
							mCutouInsets.safeInsetBottom = displayCutout.getSafeInsetBottom();
						}
					} else {
						mCutouInsets.safeInsetBottom = displayCutout.getSafeInsetBottom();
					}
					Log.d(DisplayModeHelper.TAG, "WindowInsets-cutout bottom:" + mCutouInsets.safeInsetBottom + " top:" + mCutouInsets.safeInsetTop);
					mCallback.OnChecked(true, "Match android platform28", mCutouInsets);
				}
				//只检测一次 取消监听
				rootView.setOnApplyWindowInsetsListener(null);
				return windowInsets;
			}
		});
	}
	//通用方案 适配P有刘海的机型
	private void MatchAndroidPlatform28(Activity activity, CheckCutoutInsetsCallback checkCutoutInsetsCallback) {
		/**
		 *
		 * 1. 刘海屏还有左右两边的刘海屏，这一类特殊的屏幕这种方法不能测量。
		 * 2. WindowInsets-cutout这个属性只在安卓9以上才有。
		 *
		 */
		View rootView = activity.getWindow().getDecorView();
		if (null == rootView) {
			checkCutoutInsetsCallback.OnChecked(false, "MatchAndroidPlatform28 decorView=null:", mCutouInsets);
			return;
		}
		// The listener reports later, so on API 28+ CheckCutout returns before the callback runs.
		// Below 28, the callback fires at once with isCutout false and whatever the insets hold.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
		{
			setOnApplyWindowInsetsListener(rootView);
		}
		else
		{
			checkCutoutInsetsCallback.OnChecked(false, "android.os.Build.VERSION.SDK_INT<28, android.os.Build.VERSION.SDK_INT=" + android.os.Build.VERSION.SDK_INT, mCutouInsets);
		}
	}
}
