// Stand-in for PictureSelector v2 (com.luck.picture.lib.config.PictureConfig): selection-mode and
// media-type constants. TYPE_* are what PictureMimeType.getMimeType returns.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    public static final int CHOOSE_REQUEST = 188;
    public static final String EXTRA_PREVIEW_DELETE_POSITION = "position";
    public static final String ACTION_DELETE_PREVIEW_POSITION = "com.luck.picture.lib.action.delete_preview_position";

    private PictureConfig() {
    }
}
