/*
 * Draws a UTF-8 byte string as one centred line of anti-aliased text into a width-by-height
 * ARGB_8888 bitmap and returns its pixels. render writes them into a caller's buffer and
 * renderToBytes into a new array. Both decode the bytes, choose the text size with
 * getAutofitTextSize, and draw at the horizontal middle with the glyph bounds centred vertically.
 * They then flip the image upside down via scaleBitmap and copy the pixels out.
 */
package com.obsatix.Emoji;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class EmojiHelper {
	/**
	 * Returns an empty string instead of throwing when the UTF-8 charset is unavailable.
	 */
	private static String convertCStringToJniSafeString(byte[] jniSafeBuffer){
		String str = "";
		try {
			str = new String(jniSafeBuffer, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("Emoji", "Couldn't convert the jbyteArray to jstring");
			return "";
		}
		return str;
	}
	
	/**
	 * Returns the number of chars drawn, which is fewer than were decoded when autoChop cut the
	 * text. textureData is rewound and needs room for width*height*4 bytes.
	 */
	public static int render(byte[] jniSafeBuffer, ByteBuffer textureData, int width, int height, boolean autoChop) {
		String str = EmojiHelper.convertCStringToJniSafeString(jniSafeBuffer);
		Log.i("Emoji", "========= render start =====" + jniSafeBuffer);
		boolean singleLine = true;

		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);

		String text = str == null ? "" : str;
		// Keeps the longest prefix of at least two chars whose bounds, at the paint's default
		// size, are under 1.2 times as wide as they are tall; if no prefix passes, the whole text
		// stays. Example: if every longer prefix fails and the first two chars measure 22x20
		// (aspect 1.1), only those two are drawn.
		if (autoChop == true && text.length() > 0) {
			Rect bounds = new Rect();
			for (int size = text.length(); size > 1; size--) {
				textPaint.getTextBounds(text, 0, size, bounds);
				float aspect = (float)bounds.width() / (float)bounds.height();
				if (aspect < 1.2) {
					text = text.substring(0, size);
					break;
				}
			}
		}

		// singleLine is always true, so only the text width decides the size, which is searched
		// between 8 and 999 px to within 0.5 px.
		int lineCount = singleLine ? 1 : 8;
		float autofitTextSize = 8.0f;
		float maxTextHeight = 999f;
		float precision = 0.5f;
		autofitTextSize = EmojiHelper.getAutofitTextSize(
				text, textPaint, width, lineCount, autofitTextSize, maxTextHeight, precision,
				Resources.getSystem().getDisplayMetrics());
		
		textPaint.setTextSize(autofitTextSize);

		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);

		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		int x = width / 2;
		// With height 64, height/2 gives 32; bounds top -40 and bottom 10 average to -15, so the
		// baseline sits at 47 and the glyph box is centred.
		float y = height / 2 - (bounds.bottom + bounds.top) / 2f;

		c.drawText(text, x, y, textPaint);

		Bitmap bitmap1 = scaleBitmap(b, 1, -1);
		textureData.rewind();
		textureData.order(ByteOrder.nativeOrder());
		bitmap1.copyPixelsToBuffer(textureData);
		Log.i("Emoji", "========= render end ======");
		return text.length();
	}

	/**
	 * createBitmap may hand back the source itself when the transform changes nothing, so the
	 * source is recycled only when a different bitmap came back. A null input yields null.
	 */
	private static Bitmap scaleBitmap(Bitmap bitmapToScale, float xScale, float yScale) {
		if (bitmapToScale == null) {
			return null;
		}
		// get the original width and height
		int width = bitmapToScale.getWidth();
		int height = bitmapToScale.getHeight();
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.preScale(xScale, yScale);

		// recreate the new Bitmap and set it back
		Bitmap newBitmap = Bitmap.createBitmap(bitmapToScale, 0, 0, width, height,
				matrix, false);
		if (newBitmap.equals(bitmapToScale)) {
			return newBitmap;
		}
		bitmapToScale.recycle();
		return newBitmap;
	}
	
	/**
	 * Bisects the text size. Each call sets the paint to the midpoint avr, which is in pixel
	 * units, so applyDimension leaves it unchanged. It recurses into the lower half when the text
	 * overflows the width or line count, and into the upper half otherwise. It returns the lower
	 * bound once the range is under precision, or avr on an exact width match. From 8 to 999 at
	 * 0.5 this takes 11 halvings; empty text measures 0 and climbs to just under 999. The paint is
	 * left at the last midpoint, so callers must set the returned size afterwards.
	 */
	private static float getAutofitTextSize(CharSequence text, TextPaint paint, float size, int maxlines, float minTextSize, float maxTextSize, float precision, DisplayMetrics metrics) {
		float avr = (minTextSize + maxTextSize) / 2.0f;
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, avr, metrics));
		int lines = 1;
		StaticLayout stl = null;
		// Only multi-line requests wrap the text in a StaticLayout; its line count and its widest
		// line then drive the search.
		if (maxlines != 1) {
			stl = new StaticLayout((CharSequence)text, (TextPaint)paint, (int)((int)size), Layout.Alignment.ALIGN_CENTER, (float)1.0f, (float)0.0f, (boolean)true);
			lines = stl.getLineCount();
		}
		if (lines > maxlines) {
			if (maxTextSize - minTextSize < precision) {
				return minTextSize;
			} else {
				return EmojiHelper.getAutofitTextSize(text, paint, size, maxlines, minTextSize, avr, precision, metrics);
			}
		} else {
			if (lines < maxlines) {
				return EmojiHelper.getAutofitTextSize(text, paint, size, maxlines, avr, maxTextSize, precision, metrics);
			} else {
				float textlen = 0f;
				if (maxlines == 1) {
					textlen = paint.measureText(text, 0, text.length());
				} else {
					for (int i = 0; i < lines; ++i) {
						float width = stl.getLineWidth(i);
						if (width <= textlen) continue;
						textlen = stl.getLineWidth(i);
					}
				}
				if (maxTextSize - minTextSize < precision) {
					return minTextSize;
				} else {
					if (textlen > size) {
						return EmojiHelper.getAutofitTextSize(text, paint, (float)size, maxlines, (float)minTextSize, (float)avr, (float)precision, (DisplayMetrics)metrics);
					} else {
						if (textlen < size) {
							return EmojiHelper.getAutofitTextSize(text, paint, (float)size, maxlines, (float)avr, (float)maxTextSize, (float)precision, (DisplayMetrics)metrics);
						} else {
							return avr;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Works like render but without autoChop. Returns a new width*height*4 array of flipped
	 * pixels, or null if flipping yielded no bitmap, and recycles the flipped bitmap after
	 * copying.
	 */
	public static byte[] renderToBytes(byte[] jniSafeBuffer, int width, int height) {
		String str = EmojiHelper.convertCStringToJniSafeString(jniSafeBuffer);
		Log.i("Emoji", "========= render start =====" + jniSafeBuffer);
		boolean singleLine = true;

		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);

		String text = str == null ? "" : str;

		int lineCount = singleLine ? 1 : 8;
		float autofitTextSize = 8.0f;
		float maxTextHeight = 999f;
		float precision = 0.5f;
		autofitTextSize = EmojiHelper.getAutofitTextSize(
				text, textPaint, width, lineCount, autofitTextSize, maxTextHeight, precision,
				Resources.getSystem().getDisplayMetrics());
		
		textPaint.setTextSize(autofitTextSize);

		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);

		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		int x = width / 2;
		float y = height / 2 - (bounds.bottom + bounds.top) / 2f;

		c.drawText(text, x, y, textPaint);

		Bitmap bitmap1 = scaleBitmap(b, 1, -1);
		if(bitmap1 != null) {
			byte[] buf = new byte[bitmap1.getWidth() * bitmap1.getHeight() * 4];
			ByteBuffer textureData = ByteBuffer.wrap(buf);
			
			textureData.order(ByteOrder.nativeOrder());
			bitmap1.copyPixelsToBuffer(textureData);
			bitmap1.recycle();
			Log.i("Emoji", "========= render end =====" + jniSafeBuffer);
			return buf;
		}
		return null;
	}
}
