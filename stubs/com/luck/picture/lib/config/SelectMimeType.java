// Stand-in for PictureSelector v3 (com.luck.picture.lib.config.SelectMimeType): the choose-mode
// values (same numbering as PictureConfig.TYPE_*).
package com.luck.picture.lib.config;

public final class SelectMimeType {
    public static final int TYPE_ALL = PictureConfig.TYPE_ALL;
    public static final int TYPE_IMAGE = PictureConfig.TYPE_IMAGE;
    public static final int TYPE_VIDEO = PictureConfig.TYPE_VIDEO;
    public static final int TYPE_AUDIO = PictureConfig.TYPE_AUDIO;

    public static int ofAll() { return TYPE_ALL; }
    public static int ofImage() { return TYPE_IMAGE; }
    public static int ofVideo() { return TYPE_VIDEO; }
    public static int ofAudio() { return TYPE_AUDIO; }

    private SelectMimeType() {
    }
}
