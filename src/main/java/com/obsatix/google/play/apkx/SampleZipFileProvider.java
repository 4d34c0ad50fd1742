package com.obsatix.google.play.apkx;

import android.net.Uri;

import com.google.android.vending.expansion.zipfile.APEZProvider;

/**
 * Content provider serving files from the APK expansion zip files.
 */

public class SampleZipFileProvider extends APEZProvider {

    /**
     * ASSET_URI and getAuthority both derive from this one value, so they always agree.
     */
    private static final String AUTHORITY = "com.hts.ams.apkx";
    private static final String CONTENT_PREFIX = "content://";
    public static final Uri ASSET_URI = Uri.parse(CONTENT_PREFIX + AUTHORITY);
  
	@Override
    public String getAuthority() {
	    return AUTHORITY;
    }

}
