// Stand-in for PictureSelector v3 (com.luck.picture.lib.utils.MediaStoreUtils): inserts a new,
// empty media row into the shared MediaStore (Pictures/ or Movies/ on Q+) and returns its Uri for
// the caller to write into; null when the insert fails.
package com.luck.picture.lib.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

public final class MediaStoreUtils {

    public static Uri createImageUri(Context context, String displayName, String mimeType) {
        return insert(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_PICTURES,
                TextUtils.isEmpty(displayName) ? "IMG_" + System.currentTimeMillis() : displayName,
                TextUtils.isEmpty(mimeType) ? "image/jpeg" : mimeType);
    }

    public static Uri createVideoUri(Context context, String displayName, String mimeType) {
        return insert(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_MOVIES,
                TextUtils.isEmpty(displayName) ? "VID_" + System.currentTimeMillis() : displayName,
                TextUtils.isEmpty(mimeType) ? "video/mp4" : mimeType);
    }

    private static Uri insert(Context context, Uri collection, String dir, String name, String mimeType) {
        if (context == null) return null;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
        try {
            return context.getContentResolver().insert(collection, values);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private MediaStoreUtils() {
    }
}
