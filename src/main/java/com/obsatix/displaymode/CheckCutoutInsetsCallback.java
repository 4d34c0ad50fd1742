package com.obsatix.displaymode;

/**
 * Receives the result of a CutoutInsetsDetector check.
 */
public interface CheckCutoutInsetsCallback {
	/**
	 * @param isCutout whether a cutout (notch) was matched
	 * @param info which check answered, for the log
	 */
	void OnChecked(boolean isCutout, String info, CutoutInsets cutoutInsets);
}
