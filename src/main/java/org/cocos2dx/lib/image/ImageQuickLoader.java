package org.cocos2dx.lib.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Decodes bitmaps from absolute file paths or app assets and keeps up to 16 in an unsynchronized
 * static map keyed by the caller's key, with no eviction.
 */
public class ImageQuickLoader {
	public static final boolean DEBUG = false;
	/** 静态图片缓存 */
	private static HashMap<String, Bitmap> mSoftCache = new HashMap<String, Bitmap>(16);

	private ImageQuickLoader() {
	}

	/**
	 * 从缓存中获取Bitmap，如果没有则进行创建
	 */
	public static Bitmap loadBitmap(String key, String file) {
		Bitmap ret = null;
		// Lookup is by key only, so a reused key returns the first bitmap whatever file is passed;
		// once 16 are cached, new ones are returned but not stored.
		if (mSoftCache.containsKey(key)) {
			ret = mSoftCache.get(key);
		} else {
			ret = loadBitmap(file);
			if (ret != null) {
				if (mSoftCache.size() < 16) {
					mSoftCache.put(key, ret);
				}
			}
		}
		return ret;
	}

	protected static Bitmap loadBitmap(String file) {
		Bitmap bitmap = null;
		// Paths starting with "/" are read from the filesystem; others are asset-relative.
		boolean external = file.startsWith("/");
		InputStream is = null;
		try {
			if (external) {
				is = new FileInputStream(file);
			} else {
				is = Cocos2dxHelper.getAssetManager().open(file);
			}
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Throwable e) {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
				}
			}
			return null;
		}
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return bitmap;
	}
}
