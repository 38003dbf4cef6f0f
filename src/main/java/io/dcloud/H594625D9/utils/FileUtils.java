/*
 * Resolves a Uri to a filesystem path: file Uris and Uris without a scheme give their path
 * directly, and others are looked up in the media store's data column through the application's
 * content resolver.
 */
package io.dcloud.H594625D9.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import io.dcloud.H594625D9.BWApplication;

public class FileUtils {

    /** The file path behind a file:// or media content:// Uri; null when it has none. */
    public static String getPathByUri(Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) return uri.getPath();
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = BWApplication.getInstance().getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (Exception e) {
            // A failed query is logged, and the method falls through to null.
            e.printStackTrace();
        }
        return null;
    }
}
