/*
 * Two public entry points turn a Uri into a path string. getPath_above19 resolves document Uris by
 * their provider authority and hands any other Uri to getFilePath_below19, which returns a file
 * Uri's own path or asks getDataColumn. getDataColumn is the shared lookup: it queries the content
 * resolver for the DATA column alone and reads the first row.
 */
package com.drarorel.android.cnkimobile.person.util;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path behind an image Uri from the camera or the gallery: from API 19 on through the
 * document provider ids, before through the media store's DATA column. null when none is found.
 */
public class FilePathUtil {

    /**
     * A file-scheme Uri already holds the path, so no query is made; every other scheme is queried
     * with no selection.
     */
    public static String getFilePath_below19(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return getDataColumn(context, uri, null, null);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPath_above19(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // A docId such as "primary:DCIM/a.jpg" splits into the volume "primary" and the
                // relative path, giving the external storage root plus "/DCIM/a.jpg".
                String[] split = docId.split(":");
                // A volume other than primary, or a docId without a colon, yields null.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                long id;
                // Download document ids must be numeric to form the content Uri; a non-numeric id
                // returns null instead of throwing.
                try {
                    id = Long.parseLong(docId);
                } catch (NumberFormatException e) {
                    return null;
                }
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), id);
                return getDataColumn(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = docId.split(":");
                Uri contentUri = null;
                // The part before the colon picks the media table, and the part after it is the
                // row _id matched by the selection below.
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // An unknown prefix, or no part after the colon, yields null.
                if (contentUri == null || split.length < 2) {
                    return null;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            // Document Uris from any other authority are not resolved.
            return null;
        }
        return getFilePath_below19(context, uri);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = MediaStore.Images.Media.DATA;
        Cursor cursor = null;
        try {
            // Any exception from the query or the column lookup is printed and ends in null; the
            // finally block closes the cursor on every path, including the early return.
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
