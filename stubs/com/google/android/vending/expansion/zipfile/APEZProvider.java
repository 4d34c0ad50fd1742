/*
 * Replacement for the APK expansion zip provider of Google's downloader library (not served): it
 * serves the entries of the app's expansion files, main.<versionCode>.<package>.obb and
 * patch.<versionCode>.<package>.obb in the app's obb folder, as content://<authority>/<entry>.
 * The patch file is looked in first.
 */
package com.google.android.vending.expansion.zipfile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class APEZProvider extends ContentProvider {
    public abstract String getAuthority();

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Each call copies the entry out of the zip into apez/<entry> under the cache folder and opens
     * that copy read-only, while the library's provider instead hands out a descriptor onto the
     * entry inside the zip itself.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String entryName = uri.getPath().replaceFirst("^/+", "");
        int versionCode;
        try {
            versionCode = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new FileNotFoundException(e.toString());
        }
        for (String kind : new String[]{"patch", "main"}) {
            File obb = new File(getContext().getObbDir(), kind + "." + versionCode + "." + getContext().getPackageName() + ".obb");
            if (!obb.isFile()) {
                continue;
            }
            try (ZipFile zip = new ZipFile(obb)) {
                ZipEntry entry = zip.getEntry(entryName);
                if (entry == null) {
                    continue;
                }
                File copy = new File(getContext().getCacheDir(), "apez/" + entryName);
                copy.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                return ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                throw new FileNotFoundException(obb + ": " + e);
            }
        }
        throw new FileNotFoundException("no expansion file holds " + entryName);
    }

    /**
     * Gives null, unlike the library's provider, which answers with a cursor listing the entries
     * of the expansion files.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
