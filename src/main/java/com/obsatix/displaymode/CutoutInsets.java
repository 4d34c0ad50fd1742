/*
 * Holds the top and bottom safe insets in pixels with the screen size they were measured against,
 * and turns each inset into a ratio of the stored screen width. The detector writes the public
 * inset fields directly and resets them when the size changes.
 */
package com.obsatix.displaymode;

import android.util.Log;

public class CutoutInsets {

	public float safeInsetTop;
	public float safeInsetBottom;

	private float screenWidth;
	private float screenHeight;

	public float getScreenWidth() {
		return screenWidth;
	}

	public float getScreenHeight() {
		return screenHeight;
	}

	public CutoutInsets(int screenWidth, int screenHeight)
	{
		this.screenWidth = (float)screenWidth;
		this.screenHeight = (float)screenHeight;
	}

	public void OnScreenSizeChanged(int screenWidth, int screenHeight)
	{
		this.screenWidth = (float)screenWidth;
		this.screenHeight = (float)screenHeight;
	}

	public float GetSafeInsetTopHeightRatio()
	{
		// Example: safeInsetTop 80 with a stored width of 1080 gives 80/1080 ≈ 0.074. This is
		// float division, so a width of 0 yields Infinity or NaN rather than an exception.
		Log.d("CutoutMeasurement", "GetSafeInsetTopHeightRatio:" + safeInsetTop + "/" + screenWidth + " =" + (float)safeInsetTop / (float)screenWidth);
		return (float)safeInsetTop / (float)screenWidth;
	}

	public float GetSafeInsetBottomHeightRatio()
	{
		Log.d("CutoutMeasurement", "GetSafeInsetBottomHeightRatio:" + safeInsetBottom + "/" + screenWidth + " =" + (float)safeInsetBottom / (float)screenWidth);
		return (float)safeInsetBottom / (float)screenWidth;
	}
}
