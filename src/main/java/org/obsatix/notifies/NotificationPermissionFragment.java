/*
 * Headless fragment that asks for POST_NOTIFICATIONS as soon as it is created and removes itself
 * once the result for its request code arrives.
 */
package org.obsatix.notifies;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class NotificationPermissionFragment extends Fragment {
	public static final int PERMISSIONS_REQUEST_CODE = 8506395;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, PERMISSIONS_REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case PERMISSIONS_REQUEST_CODE:
			{
				//遍历结果，遇到被拒绝且不再提示的权限时停止
				if (permissions.length != 0 && grantResults.length != 0) {
					// The loop walks the permissions only up to the shorter of the two arrays and
					// stops at the first permission that was denied without a rationale to show.
					for (int i = 0; i < permissions.length; i++) {
						if (i >= grantResults.length) {
							break;
						}

						if (grantResults[i] == PackageManager.PERMISSION_DENIED && !shouldShowRequestPermissionRationale(permissions[i])) {
							break;
						}
					}
				}
				//最后移除该fragment
				FragmentManager manager = getFragmentManager();
				FragmentTransaction ft = manager.beginTransaction();
				ft.remove(this);
				ft.commit();
			}
		}
	}
}
