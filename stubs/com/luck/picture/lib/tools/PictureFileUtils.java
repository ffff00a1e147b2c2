// Stand-in for PictureSelector v2 (com.luck.picture.lib.tools.PictureFileUtils): file helpers.
// createDir makes {app external Pictures dir}/{directoryPath} and returns the path of fileName in
// it; getPath resolves a file:// or content:// Uri to a file path (null when unknown).
package com.luck.picture.lib.tools;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public final class PictureFileUtils {

    public static String createDir(Context context, String fileName, String directoryPath) {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (base == null) base = new File(context.getCacheDir(), Environment.DIRECTORY_PICTURES);
        File dir = directoryPath == null || directoryPath.isEmpty() ? base : new File(base, directoryPath);
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }

    public static String getPath(Context context, Uri uri) {
        return com.luck.picture.lib.utils.PictureFileUtils.getPath(context, uri);
    }

    private PictureFileUtils() {
    }
}
