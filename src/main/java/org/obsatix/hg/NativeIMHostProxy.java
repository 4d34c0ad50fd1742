/*
 * GameHost for the IM layer that restarts the game activity and takes the current user id from
 * native code.
 */
package org.obsatix.hg;

import android.app.Activity;

import com.obsatix.im.controller.IMHelper;
import com.obsatix.im.controller.IMInterface;
import com.obsatix.im.controller.IMTracking;
import com.obsatix.im.host.GameHost;

import org.cocos2dx.ext.Native;
import org.cocos2dx.lib.Cocos2dxHelper;

public class NativeIMHostProxy extends GameHost {

	protected  IF mHostActivity  = null;
	
	public NativeIMHostProxy(IF activity) {
		mHostActivity = activity;
	}

	@Override
	public void reLanuchGameActivity() {
		if(mHostActivity != null){
			// Runs on the UI thread: it stops audio, ends Cocos2d-x, closes the blog activity,
			// then recreates the host activity.
			mHostActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					Cocos2dxHelper.stopAllEffects();
					Cocos2dxHelper.stopBackgroundMusic();
					Cocos2dxHelper.end();
					
					IMHelper.isReturningToGame = true;
					IMInterface.exitBlogActivity();
					
					System.out.println("MainActivity.recreate");
					// The activity is read before clearHostActivity clears the shared reference,
					// so recreate still has a target.
					Activity activity = IMHelper.hostActivity;
					IMHelper.clearHostActivity();		
					IMTracking.isTestReLanuch = true;
					activity.recreate();
			   }
			});
		}
	}
	
	
	@Override
  	public String getCurrentUserId(){
		return Native.nativeGetUID();
  	}
	
	
	
}
