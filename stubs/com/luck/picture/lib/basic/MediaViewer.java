// Stand-in for PictureSelector's preview screens (shared by v2 and v3): hands one media item to the
// system viewer (ACTION_VIEW with its MIME type). Starts nothing when the item has no path or no
// viewer accepts it.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

public final class MediaViewer {

    public static void open(Context context, String path, String mimeType) {
        if (context == null || TextUtils.isEmpty(path)) return;
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, TextUtils.isEmpty(mimeType) ? "image/*" : mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException ignored) {
            // no viewer, or a file:// Uri refused by StrictMode
        }
    }

    public static void open(Context context, int position, List<LocalMedia> list) {
        if (list == null || list.isEmpty()) return;
        LocalMedia m = list.get(Math.max(0, Math.min(position, list.size() - 1)));
        if (m == null) return;
        String path = m.getAvailablePath();
        open(context, path, m.getMimeType() != null && m.getMimeType().contains("/") ? m.getMimeType()
                : com.luck.picture.lib.config.PictureMimeType.getMimeTypeFromPath(path));
    }

    private MediaViewer() {
    }
}
