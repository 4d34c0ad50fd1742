package com.obsatix.im.util;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Resource ids looked up by type and name, 0 when there is none.
 */
public class ResUtil {
	public static int getId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Fragment fragment, String type, String name) {
		return getId(fragment.getActivity(), type, name);
	}
}
