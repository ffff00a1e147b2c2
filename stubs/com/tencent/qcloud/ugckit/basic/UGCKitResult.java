// Stand-in for Tencent UGCKit (com.tencent.qcloud.ugckit.basic.UGCKitResult): plain, Serializable
// result of a UGCKit operation. errorCode 0 means success.
package com.tencent.qcloud.ugckit.basic;

import java.io.Serializable;

public class UGCKitResult implements Serializable {
    private static final long serialVersionUID = 1L;
    public int errorCode;
    public String descMsg;
    public String outputPath;
    public String coverPath;

    @Override
    public String toString() {
        return "UGCKitResult{" + errorCode + ", " + descMsg + ", " + outputPath + ", " + coverPath + "}";
    }
}
