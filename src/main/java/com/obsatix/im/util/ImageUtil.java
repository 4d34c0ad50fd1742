package com.obsatix.im.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.obsatix.im.controller.IMHelper;
import com.obsatix.im.image.ImageLoaderListener;
import com.obsatix.im.model.UserInfo;
import com.obsatix.im.view.blog.BlogDataItem;

import java.io.File;

public class ImageUtil {
	/**
	 * The player's own head picture when the game has one cached, else the game's head picture
	 * of that name; with neither the view keeps its picture.
	 */
	public static void setHeadImage_NoUIThread(Context ctx, String headPic, ImageView view, UserInfo user) {
		String custom = user.headPicVer > 0 ? IMHelper.host.getCustomHeadPic(user.uid) : null;
		if (custom != null && new File(custom).exists()) {
			setImageOnUiThread(ctx, view, BitmapFactory.decodeFile(custom));
			return;
		}
		int id = headPic == null || headPic.isEmpty() ? 0 : ResUtil.getId(ctx, "drawable", headPic);
		if (id != 0) {
			view.setImageResource(id);
		}
	}

	/**
	 * Hands the listener the picture's local path and its bitmap, null while the picture is not
	 * there.
	 */
	public static void getBlogImage(int index, BlogDataItem item, ImageLoaderListener listener) {
		String path = item.getBlogPicPath(index);
		Bitmap bitmap = item.isBlogPicExist(index) ? BitmapFactory.decodeFile(path) : null;
		listener.onImageLoaded(path, bitmap);
	}

	public static void setImageOnUiThread(Context ctx, final ImageView view, final Bitmap bitmap) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				view.setImageBitmap(bitmap);
			}
		};
		if (ctx instanceof Activity) {
			((Activity) ctx).runOnUiThread(show);
		} else {
			view.post(show);
		}
	}
}
