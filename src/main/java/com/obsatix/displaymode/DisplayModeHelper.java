/*
 * Static entry point that keeps one target activity and one cutout detector. Initialize stores the
 * activity, attaches logging listeners, clears system-UI visibility listeners on every view in the
 * decor tree, opts the window into the cutout area and starts the first cutout check, whose
 * callback forwards insets and screen size to native code. Later calls toggle the navigation bar
 * on the UI thread, pass size changes to the detector and return the inset ratios. All of them
 * read the static fields, so Initialize must come first.
 */
package com.obsatix.displaymode;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.obsatix.notifylib.GameActivity;

import java.util.ArrayList;
import java.util.List;

public class DisplayModeHelper {

    private static Activity sTargetActivity;
	private static CutoutInsetsDetector sCutoutDetector;

    //隐藏或显示导航栏
    public static void SetNavigationBarVisible(final boolean navigationBaVisible)
	{
		// Returns silently before Initialize; the runnable also reads sCutoutDetector, which
		// Initialize sets.
		if (null == sTargetActivity)
		{
			return;
		}

		Runnable runnable = new Runnable(){
			@Override
			public void run(){
				int sdkInt = GetSdkInt();
				Log.d(TAG, "SetNavigationBarVisible:"+ navigationBaVisible+ " SDK:"+sdkInt);
				// Set before the bars change, so the insets listener triggered by the change sees
				// the new flag.
				sCutoutDetector.setNavigationBarVisible(navigationBaVisible);
				if (sdkInt >= Build.VERSION_CODES.R)
				{
					SetNavigationBarVisible_Android_30(navigationBaVisible);
				}
				else
				{
					SetNavigationBarVisible_Android_11_29(navigationBaVisible);
				}
			}
		};
		sTargetActivity.runOnUiThread(runnable);

		// When called off the UI thread, this line can run before the posted runnable.
		Log.d(TAG, "SetNavigationBarVisible:"+ navigationBaVisible);
    }

    //获取安全区域
	public static float GetSafeInsetTopHeightRatio()
	{
		// sCutoutDetector is null until Initialize, so calling this earlier throws
		// NullPointerException. The value reflects the last measurement, which may still be
		// pending.
		return sCutoutDetector.GetCutoutMeasurement().GetSafeInsetTopHeightRatio();
	}

    //获取安全区域
    public static float GetSafeInsetBottomHeightRatio()
    {
        return sCutoutDetector.GetCutoutMeasurement().GetSafeInsetBottomHeightRatio();
    }

	public static int GetNavigationBarHeight()
	{
		GameActivity gameActivity = GameActivity.getInstance();
		Resources resources = gameActivity.getResources();
		int resourceId= resources.getIdentifier("navigation_bar_height","dimen","android");
		int navigationBarHeight = 0;
		// getIdentifier returns 0 when the platform dimen is not defined, and then 0 is returned.
		if(resourceId > 0)
		{
			navigationBarHeight = resources.getDimensionPixelSize(resourceId);
			Log.d("Java-" + DisplayModeHelper.TAG, "navigation_bar_height:"+navigationBarHeight);
		}
		return navigationBarHeight;
	}

	public static int GetSdkInt()
	{
		return Build.VERSION.SDK_INT;
	}

	public static String GetManufacturer()
	{
		return Build.MANUFACTURER;
	}

	public static String GetBrand()
	{
		return Build.BRAND;
	}

    static final String TAG = "DisplayModeHelper";

    public static void Initialize(Activity activity, int screenWidth, int screenHeight)
    {
    	// Only the first call does anything; later calls, even with another activity or size, are
    	// ignored, so size updates must go through onConfigurationChanged.
    	if (sTargetActivity == null)
    	{
    		sTargetActivity = activity;
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				DebugGlobalLayout_Android_30();
			} else {
				DebugGlobalLayout_Android_11_29();
			}

    		//禁用BottomBar set visibility change listener to nullptr
    		List<View> children = GetViewChildren(sTargetActivity.getWindow().getDecorView());
    		// Walks the whole decor tree, root included, removing each view's system-UI visibility
    		// listener.
    		for (int index = 0; index < children.size(); ++index)
			{
				View view = children.get(index);
				view.setOnSystemUiVisibilityChangeListener(null);
			}

    		// Runs before the detector is created, so the cutout mode is already in the window
    		// attributes when the first check measures insets.
    		UseCutoutArea();
			sCutoutDetector = new CutoutInsetsDetector(sTargetActivity, screenWidth, screenHeight,
				new CheckCutoutInsetsCallback() {
					@Override
					public void OnChecked(boolean isCutout, String info, CutoutInsets cutoutInsets) {
						// Float insets and size are truncated to int for the native call, so 27.9
						// becomes 27. This runs for every report, including those with isCutout
						// false, which send whatever the insets currently hold.
						GameActivity.nativeRefreshDisplay((int) cutoutInsets.safeInsetTop, (int) cutoutInsets.safeInsetBottom
								, (int) cutoutInsets.getScreenWidth(), (int) cutoutInsets.getScreenHeight());
						Log.d(TAG, info + "\ntop=" + cutoutInsets.safeInsetTop + ",bottom=" + cutoutInsets.safeInsetBottom + " ScreenSize=" + cutoutInsets.getScreenWidth() + "," + cutoutInsets.getScreenHeight());
					}});
			sCutoutDetector.CheckCutout();
		}
    }

    public static void onConfigurationChanged(int width, int height)
	{
		sCutoutDetector.OnConfigurationChanged(width, height);
	}

	//用屏幕patch-cutout flag
	private static void UseCutoutArea()
	{
		// VANILLA_ICE_CREAM is API 35; from that version on, the cutout mode attribute is left
		// untouched.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
		{
			return;
		}
		//使得耳朵区域可以被使用
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
			Window window = sTargetActivity.getWindow();
			WindowManager.LayoutParams p = window.getAttributes();
			// ALWAYS exists from API 30 on; API 28 and 29 know SHORT_EDGES.
			p.layoutInDisplayCutoutMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
					? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
					: WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			window.setAttributes(p);
		}
	}

	private static void SetNavigationBarVisible_Android_11_29(boolean value) {
		Window window = sTargetActivity.getWindow();
		View view = window.getDecorView();
		int visibility = view.getSystemUiVisibility();
		// The window and layout fullscreen flags are set in both branches, so only the navigation
		// and immersive bits differ between show and hide.
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		if (value)
		{
			// Showing clears exactly these three bits and keeps any other bits read from
			// getSystemUiVisibility; hiding ORs the same three in.
			visibility &= ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					);
		} else {
			visibility |= (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			);
		}
		view.setSystemUiVisibility(visibility
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	private static void SetNavigationBarVisible_Android_30(boolean value) {
		Window window = sTargetActivity.getWindow();
		WindowInsetsController controller = window.getInsetsController();
		// Re-registers the one-shot insets listener before changing bars, so the insets dispatched
		// after the show or hide are measured and reported again.
		sCutoutDetector.setOnApplyWindowInsetsListener(window.getDecorView());
		if (value) {
			Log.d(TAG, "Android 30 show(navigationBars)");
			// Showing still keeps the status and caption bars hidden; only the navigation bar
			// appears, and bars revealed by swipe stay visible.
			controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.captionBar());
			controller.show(WindowInsets.Type.navigationBars());
			controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_BARS_BY_SWIPE);
		} else {
			Log.d(TAG, "Android 30 hide(systemBars) + setDecorFitsSystemWindows(false)");
			window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// Hiding removes all system bars; a swipe shows them only transiently.
			controller.hide(WindowInsets.Type.systemBars());
			controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
		}
	}

	private static void GatherChildren(View root, List<View> result)
	{
    	// Depth-first pre-order: each view is added before its children, so the root is element 0.
    	result.add(root);
		if(root instanceof  ViewGroup)
		{
			ViewGroup parent = (ViewGroup) root;
			for(int index = 0; index < parent.getChildCount(); ++index)
			{
				View child = parent.getChildAt(index);
				GatherChildren(child, result);
			}
		}
	}

	private static List<View> GetViewChildren(View root)
	{
		List<View> result = new ArrayList<>();
		GatherChildren(root, result);
		return result;
	}

	private static void DebugGlobalLayout_Android_11_29()
	{
		// Logging only: prints the window attributes after every global layout pass.
		final Window window = sTargetActivity.getWindow();
		ViewTreeObserver observer = window.getDecorView().getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Log.d(TAG,"onGlobalLayout:"+ window.getAttributes().toString());
			}
		});
	}

    private static void DebugGlobalLayout_Android_30() {
        // Logging only; getInsetsController needs API 30, hence the version split in Initialize.
        Window activityWnd = sTargetActivity.getWindow();
        activityWnd.getInsetsController().addOnControllableInsetsChangedListener(new WindowInsetsController.OnControllableInsetsChangedListener() {
            @Override
            public void onControllableInsetsChanged(WindowInsetsController controller,
                                                    int typeMask) {
                Log.d(TAG, "DebugGlobalLayoutAndroid30-Behavior:" + controller.getSystemBarsBehavior()+" TypeMask:"+typeMask);
            }
        });
    }
}
