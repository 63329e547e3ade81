package com.iconapp.core.helper;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.blankj.utilcode.util.Utils;

/**
 * Finds, creates and publishes images in the device's gallery (MediaStore).
 */
public class ImageStoreHelper {

    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /** The gallery image with this file name, or null when there is none. */
    public static Uri findImageUri(String fileName, Context context) {
        return findImage(context, MediaStore.MediaColumns.DISPLAY_NAME, fileName);
    }

    /** The gallery image stored at this path, or null when there is none. */
    public static Uri getUriForPath(Context context, String path) {
        return findImage(context, MediaStore.MediaColumns.DATA, path);
    }

    private static Uri findImage(Context context, String column, String value) {
        try (Cursor cursor = context.getContentResolver().query(IMAGES, new String[]{MediaStore.MediaColumns._ID},
                column + "=?", new String[]{value}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(IMAGES, cursor.getLong(0));
            }
        }
        return null;
    }

    /** A new, still pending gallery image in Pictures, to be written and then published (Android Q on). */
    public static Uri createImageUri(String fileName, String type) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + type);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        return Utils.getApp().getContentResolver().insert(IMAGES, values);
    }

    /** Makes a written image visible in the gallery. */
    public static void publishImage(Uri uri) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        Utils.getApp().getContentResolver().update(uri, values, null, null);
    }
}
