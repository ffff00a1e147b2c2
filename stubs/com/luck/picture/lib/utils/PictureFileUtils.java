// Stand-in for PictureSelector v3 (com.luck.picture.lib.utils.PictureFileUtils): file helpers.
// createFilePath returns a new timestamped file path in the app's external Pictures dir (cache dir
// when there is no external storage); getPath resolves a file:// or content:// Uri to a file path.
package com.luck.picture.lib.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class PictureFileUtils {

    public static String createFilePath(Context context, String mimeType, String customFileName) {
        File dir = mediaDir(context, mimeType);
        String name = !TextUtils.isEmpty(customFileName) ? customFileName
                : prefix(mimeType) + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date()) + extension(mimeType);
        return new File(dir, name).getAbsolutePath();
    }

    static File mediaDir(Context context, String mimeType) {
        String type = mimeType != null && mimeType.startsWith("video") ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        File dir = context.getExternalFilesDir(type);
        if (dir == null) dir = new File(context.getCacheDir(), type);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    private static String prefix(String mimeType) {
        return mimeType != null && mimeType.startsWith("video") ? "VID_" : "IMG_";
    }

    private static String extension(String mimeType) {
        if (mimeType == null) return ".jpg";
        if (mimeType.startsWith("video")) return ".mp4";
        if (mimeType.startsWith("audio")) return ".mp3";
        int slash = mimeType.indexOf('/');
        String sub = slash >= 0 ? mimeType.substring(slash + 1).toLowerCase(Locale.ROOT) : "";
        if (sub.isEmpty() || sub.equals("*") || sub.equals("jpeg")) return ".jpg";
        return "." + sub;
    }

    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        if (scheme == null || "file".equalsIgnoreCase(scheme)) return uri.getPath();
        if (!"content".equalsIgnoreCase(scheme) || context == null) return null;
        // Only the _data column of the Uri itself is queried. The library also resolves
        // document-provider Uris, such as external storage, downloads and media documents, through
        // their own ids.
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int idx = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (idx >= 0) return c.getString(idx);
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    private PictureFileUtils() {
    }
}
