// Stand-in for PictureSelector (com.luck.picture.lib.config.PictureMimeType): choose-mode values
// and MIME-type helpers. getMimeType maps a MIME type to PictureConfig.TYPE_IMAGE / TYPE_VIDEO /
// TYPE_AUDIO (null or unknown -> TYPE_IMAGE).
package com.luck.picture.lib.config;

import android.text.TextUtils;

import java.util.Locale;

public final class PictureMimeType {
    public static final String MIME_TYPE_IMAGE = "image/jpeg";
    public static final String MIME_TYPE_VIDEO = "video/mp4";
    public static final String MIME_TYPE_AUDIO = "audio/mpeg";

    public static int ofAll() { return PictureConfig.TYPE_ALL; }
    public static int ofImage() { return PictureConfig.TYPE_IMAGE; }
    public static int ofVideo() { return PictureConfig.TYPE_VIDEO; }
    public static int ofAudio() { return PictureConfig.TYPE_AUDIO; }

    public static int getMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) return PictureConfig.TYPE_IMAGE;
        if (isHasVideo(mimeType)) return PictureConfig.TYPE_VIDEO;
        if (isHasAudio(mimeType)) return PictureConfig.TYPE_AUDIO;
        return PictureConfig.TYPE_IMAGE;
    }

    public static boolean isHasImage(String mimeType) {
        return mimeType != null && mimeType.toLowerCase(Locale.ROOT).startsWith("image");
    }

    public static boolean isHasVideo(String mimeType) {
        return mimeType != null && mimeType.toLowerCase(Locale.ROOT).startsWith("video");
    }

    public static boolean isHasAudio(String mimeType) {
        return mimeType != null && mimeType.toLowerCase(Locale.ROOT).startsWith("audio");
    }

    public static boolean isHasGif(String mimeType) {
        return mimeType != null && (mimeType.equalsIgnoreCase("image/gif") || mimeType.equalsIgnoreCase("image/GIF"));
    }

    public static boolean isHasHttp(String path) {
        if (TextUtils.isEmpty(path)) return false;
        String p = path.toLowerCase(Locale.ROOT);
        return p.startsWith("http://") || p.startsWith("https://");
    }

    /** MIME type guessed from a file name's extension; image/jpeg when unknown. */
    public static String getMimeTypeFromPath(String path) {
        if (path == null) return MIME_TYPE_IMAGE;
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String mime = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime != null) return mime;
        switch (ext) {
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "mp4": return MIME_TYPE_VIDEO;
            case "3gp": return "video/3gp";
            case "mp3": return MIME_TYPE_AUDIO;
            default: return MIME_TYPE_IMAGE;
        }
    }

    private PictureMimeType() {
    }
}
