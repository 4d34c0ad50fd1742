/*
 * Runtime permission requests. requestPermission filters out permissions already granted and, if
 * any remain, adds a headless PermissionFragment. That fragment makes the request in its onCreate,
 * reports a single all-or-nothing answer to the listener and removes itself. Below Android 6.0
 * nothing is checked and the listener hears true at once. The two preference methods keep one flag
 * per key in their own file.
 */
package com.obsatix.notifylib;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions through a headless fragment, which receives the answer and hands
 * it to the listener. What was asked is kept in preferences under the caller's key.
 */
public class RequsetPermissionHelper {
    private static final String PREFS = "hg_permission_log";

    /**
     * Permissions already granted are not asked again. When all are granted, the listener is
     * called at once with true.
     */
    public static void requestPermission(Activity activity, String[] permissions, int requestCode, OnRequestPermissionsListener listener) {
        List<String> missing = new ArrayList<String>();
        // Before API 23, permissions are granted at install, so the list stays empty and the call
        // reports success.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            listener.onRequestPermissionsResult(true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = missing.toArray(new String[0]);
        fragment.mRequestCode = requestCode;
        fragment.mListener = listener;
        FragmentManager manager = activity.getFragmentManager();
        // The tag includes the request code, so each code gets its own tag.
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        manager.beginTransaction().add(fragment, PermissionFragment.class.getName() + requestCode).commitAllowingStateLoss();
        // Runs the add now instead of on a later pass of the main loop, so the fragment is
        // created, and its request made, within this call.
        manager.executePendingTransactions();
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        // Below API 23 there is no rationale to show, so the answer is false.
        return false;
    }

    public static boolean HasRequestPermissionLog(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void RecordRequestPermissionLog(Context context, String key) {
        // commit writes synchronously, so the flag is stored when this returns.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, true).commit();
    }

    public static class PermissionFragment extends Fragment {
        /**
         * requestPermission sets these fields before adding the fragment. They are plain fields,
         * so a fragment the system recreates has them null, which onCreate handles.
         */
        String[] mPermissions;
        int mRequestCode;
        OnRequestPermissionsListener mListener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Recreated by the system without a request: nothing to ask.
            if (mPermissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(mPermissions, mRequestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // A result for another request code is ignored and leaves the fragment in place.
            if (requestCode != mRequestCode) {
                return;
            }
            // An empty result, which the system gives when a request is interrupted, counts as
            // denied. One denial makes the whole answer false: one grant plus one denial gives
            // false.
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            // The fragment removes itself whatever the answer is, so each request uses it only
            // once.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (mListener != null) {
                mListener.onRequestPermissionsResult(allGranted);
            }
        }
    }
}
