// Stand-in for Banner's missing class com.youth.banner.utils.ViewItemBean: one banner item, either
// an image (url only) or a video (url + snapshot image + video size).
package com.youth.banner.utils;

import java.io.Serializable;

public class ViewItemBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String url;
    private String snapshot;
    private int width;
    private int height;
    private boolean video;

    public ViewItemBean(String url) {
        this.url = url;
    }

    public ViewItemBean(String videoUrl, String snapshot, int width, int height) {
        this.url = videoUrl;
        this.snapshot = snapshot;
        this.width = width;
        this.height = height;
        this.video = true;
    }

    public String getUrl() { return url; }
    public String getSnapshot() { return snapshot; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public boolean isVideo() { return video; }
}
