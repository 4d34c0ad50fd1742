/*
 * Each SDK integration implements this contract. SdkManager initializes every implementation with
 * the host Activity and forwards that Activity's callbacks to it; onActivityResult returns whether
 * the loader claimed the result.
 */
package com.obsatix.sdk;

import android.app.Activity;
import android.content.Intent;

public interface ISdkLoader
{
    void initSdk(Activity activity);
    void onUserAgreement(Activity activity);
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	/**  生命周期方法 */
    void onStart();
	void onReStart();
    void onResume();
    void onPause();
    void onStop();
	void onDestroy();

	void onNewIntent(Intent intent);
	void onRequestPermissionsResult(int requestCode, String permissions[],int[] grantResults);
	void onBackPressed();
}
