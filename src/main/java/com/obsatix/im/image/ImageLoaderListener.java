/*
 * A callback that receives a loaded Bitmap together with its source URL.
 */
package com.obsatix.im.image;

import android.graphics.Bitmap;

public interface ImageLoaderListener {
	public void onImageLoaded(String imageUrl, Bitmap bitmap);
}
