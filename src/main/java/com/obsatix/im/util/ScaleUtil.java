package com.obsatix.im.util;

import android.content.Context;
import android.util.TypedValue;

public class ScaleUtil {
	public static int dip2px(Context context, float dip) {
		// Adding 0.5 rounds to the nearest pixel: at density 1.5, 1 dip is 1.5 and becomes 2.
		return (int) (dipToPixels(context, dip) + 0.5f);
	}

	public static float dipToPixels(Context context, float dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}
}
