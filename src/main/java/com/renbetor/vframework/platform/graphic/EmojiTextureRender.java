/*
 * Renders a UTF-8 string into a w-by-h RGBA byte array. RenderToBytes decodes the bytes,
 * binary-searches a font size that fits the width on one line, and draws the text centred. It then
 * flips the bitmap vertically and copies its pixels into an array of width*height*4 bytes.
 */
package com.renbetor.vframework.platform.graphic;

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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class EmojiTextureRender {
    /**
     * If the UTF-8 charset is unsupported, the error is logged and an empty string is returned.
     */
    private static String convertCStringToJniSafeString(byte[] utf8Bytes) {
        String jniSafeString = "";
        try {
            jniSafeString = new String(utf8Bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("Emoji", "Couldn't convert the jbyteArray to jstring");
        }
        return jniSafeString;

    }
    private static Bitmap scaleBitmap(Bitmap bm, float scaleWidth, float scaleHeight) {
        if(bm == null)
            return null;

        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        // The source is recycled only when a distinct bitmap came back, since recycling a returned
        // source would also invalidate the result.
        if(resizedBitmap.equals(bm)){
            return resizedBitmap;
        }else{
            bm.recycle();
            return resizedBitmap;
        }

    }

    /**
     * Binary search over text size between lo and hi. Each call tries the midpoint and recurses
     * into the lower or upper half by line count and widest line, returning lo once the range is
     * narrower than threshold.
     */
    private static float getAutofitTextSize(CharSequence text, TextPaint paint,
                                     float maxWidth, int maxLines,
                                     float lo, float hi,
                                     float threshold, DisplayMetrics metrics) {
        StaticLayout layout = null;
        float textSize = (lo + hi) / 2;
        int lineCount = 1;
        float maxLineWidth = 0;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, metrics));
        // For several lines, the text is wrapped in a StaticLayout of width maxWidth to count
        // lines; with maxLines 1 the count stays 1 and layout stays null.
        if (maxLines != 1) {
            //Use fixed width
            layout = new StaticLayout(text, paint, (int)maxWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0, true);
            lineCount = layout.getLineCount();
        }

        if (lineCount > maxLines) {
            // Too many lines using this font size
            if ((hi - lo) < threshold)
                return lo;
            return getAutofitTextSize(text, paint, maxWidth, maxLines, lo, textSize, threshold, metrics);
        } else if (lineCount < maxLines) {
            return getAutofitTextSize(text, paint, maxWidth, maxLines, textSize, hi, threshold, metrics);
        } else {
            if (maxLines==1) {
                //Test for width as well
                maxLineWidth = paint.measureText(text, 0, text.length());
            } else {
                //Check against max width
                for (int i=0; i<lineCount; i++) {
                    float w =  layout.getLineWidth(i);
                    if (w>maxLineWidth)
                        maxLineWidth = w;
                }
            }

            if ((hi - lo) < threshold)
                return lo;
            if (maxLineWidth > maxWidth) {
                return getAutofitTextSize(text, paint, maxWidth, maxLines, lo, textSize, threshold, metrics);
            } else if (maxLineWidth < maxWidth) {
                return getAutofitTextSize(text, paint, maxWidth, maxLines, textSize, hi, threshold, metrics);
            } else {
                return textSize;
            }
        }
    }

    public static byte[] RenderToBytes(byte[] utf8Bytes, int w, int h) {
        String text = convertCStringToJniSafeString(utf8Bytes);
        Log.i("Emoji","========= render start =====" + utf8Bytes);

        Paint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        if(text == null)
            text = "";

        // Search from 8 to 999 px with a 0.5 stop: the first try is 503.5, and the range halves
        // each step until it is narrower than 0.5.
        float fontSize = getAutofitTextSize(text, (TextPaint)mTextPaint, w, 1, 8.0f,999f, 0.5f, Resources.getSystem().getDisplayMetrics());
        mTextPaint.setTextSize(fontSize);

        Bitmap image = Bitmap.createBitmap(w, h,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        Rect textBounds = new Rect();
        mTextPaint.getTextBounds(text, 0, text.length(), textBounds);

        // Subtracting the midpoint of the text bounds from h/2 centres the glyphs vertically; h/2
        // is integer division, so h=33 gives 16.
        float yPos = (h / 2) - ((textBounds.bottom + textBounds.top) / 2.0f);
        int xPos = (int)(w/2);
        canvas.drawText(text, xPos, yPos, mTextPaint);

        // A y scale of -1 flips the image vertically, so the first output row is the bottom of the
        // drawn text.
        Bitmap result = scaleBitmap(image, 1.0f,-1.0f);

        if(result != null) {
            byte[] rgba = new byte[result.getWidth() * result.getHeight() * 4];
            ByteBuffer buffer = ByteBuffer.wrap(rgba);
            // copyPixelsToBuffer writes the ARGB_8888 pixels row by row, four bytes each.
            buffer.order(ByteOrder.nativeOrder());
            result.copyPixelsToBuffer(buffer);
            result.recycle();
            return rgba;
        }else{
            return null;
        }

    }

}
