/*
 * Blog-writing screen that hosts WriteBlogFragment full screen and runs the image picker.
 * onUploadPhoto stores a listener and a target file name, then starts the system content picker.
 * onActivityResult copies the chosen content into the cache directory under that name and hands
 * the copy's path to the listener. Only one pick is tracked at a time: a second call replaces the
 * first call's listener and name.
 */
package com.obsatix.im.view.blog;

import android.content.Intent;
import android.os.Bundle;

import com.obsatix.im.controller.IMHelper;
import com.obsatix.im.controller.IMSmartFoxInterface;
import com.obsatix.im.util.LogUtil;
import com.obsatix.im.view.actionbar.MyActionBarActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public class WriteBlogActivity extends MyActionBarActivity {
	private IMSmartFoxInterface.OnImageSelectListener imageSelectListener;
	private String imageName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must be set before super.onCreate, which creates the fragment from this class.
		fragmentClass = WriteBlogFragment.class;
		IMHelper.toggleFullScreen(true, true, this);
		super.onCreate(savedInstanceState);
		keepSystemUIVisible(false);
	}

	/**
	 * Lets the user pick an image (source BlogConstants.CHOOSE_PICTURE); its copy in the cache,
	 * named by player, source and the image's number, goes to the listener.
	 */
	public void onUploadPhoto(IMSmartFoxInterface.OnImageSelectListener listener, String uid, int source, int index) {
		imageSelectListener = listener;
		// For example, uid "42", source 1 and index 0 give "42_1_0.jpg". The same values overwrite
		// the earlier copy.
		imageName = uid + "_" + source + "_" + index + ".jpg";
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), BlogConstants.CHOOSE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result with no content URI, returns without calling the listener.
		if (requestCode != BlogConstants.CHOOSE_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		File copy = new File(getCacheDir(), imageName);
		try (InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(copy)) {
			IOUtils.copy(in, out);
		} catch (IOException e) {
			// When the copy fails, the error is logged and the listener is not called.
			LogUtil.printException(e);
			return;
		}
		imageSelectListener.onSelectedImage(copy.getPath());
	}
}
