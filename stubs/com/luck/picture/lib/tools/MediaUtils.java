// Stand-in for PictureSelector v2 (com.luck.picture.lib.tools.MediaUtils): createVideoUri inserts
// a new video row (mimeType, default video/mp4) into the MediaStore and returns its Uri, or null.
package com.luck.picture.lib.tools;

import android.content.Context;
import android.net.Uri;

import com.luck.picture.lib.utils.MediaStoreUtils;

public final class MediaUtils {
    public static Uri createVideoUri(Context context, String mimeType) {
        return MediaStoreUtils.createVideoUri(context, null, mimeType);
    }

    public static Uri createImageUri(Context context, String mimeType) {
        return MediaStoreUtils.createImageUri(context, null, mimeType);
    }

    private MediaUtils() {
    }
}
