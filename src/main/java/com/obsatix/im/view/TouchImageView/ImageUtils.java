package com.obsatix.im.view.TouchImageView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {
	/**
	 * Decodes the file at the largest power-of-two reduction that still covers maxWidth by
	 * maxHeight; null when it is no image.
	 */
	public static Bitmap decodeScaleImage(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
