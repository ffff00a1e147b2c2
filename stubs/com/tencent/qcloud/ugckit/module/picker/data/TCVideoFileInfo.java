// Stand-in for Tencent UGCKit (com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo): plain
// data holder for one picked video file.
package com.tencent.qcloud.ugckit.module.picker.data;

import java.io.Serializable;

public class TCVideoFileInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String filePath;
    private String fileName;
    private long duration;

    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
}
