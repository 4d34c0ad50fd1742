/*
 * Supplies two bold typefaces through a single instance, each loaded from the host activity's
 * assets on first request and reused after that, plus a check on the default locale's language
 * that decides whether custom fonts apply.
 */
package com.obsatix.im.util;

import android.graphics.Typeface;

import com.obsatix.im.controller.IMHelper;

import java.util.Locale;

public class TypefaceUtilManaget {
	
	private static TypefaceUtilManaget instance;
	
	private Typeface mCharterBT_Bold;
	
	private Typeface mCambria_Bold;
	
	public static TypefaceUtilManaget getInstance() {
		if(instance == null) {
			instance = new TypefaceUtilManaget();
		}
		
		return instance;
	}
	
	public Typeface getTypefaceCharterBT_Bold() {
		if(mCharterBT_Bold == null) {
			// hostActivity must be set before the first call, because the font file is read from
			// its assets.
			mCharterBT_Bold = Typeface.createFromAsset(IMHelper.getInstance().hostActivity.getAssets(), "CharterBT-Bold.ttf");
		}
		return mCharterBT_Bold;
	}
	
	
	public Typeface getTypeFaceCambria_Bold() {
		if(mCambria_Bold == null) {
			mCambria_Bold = Typeface.createFromAsset(IMHelper.getInstance().hostActivity.getAssets(), "Cambria-Bold.ttf");
		}
		return mCambria_Bold;
	}
	
	public boolean isSupportCustomFont() {
		String strLang = Locale.getDefault().getLanguage();	
		if(strLang.equals("zh") || strLang.equals("zh-rCN")){
			return true;
		}
		return false;
	}
}
