// Stand-in for Tencent UGCKit (com.tencent.qcloud.ugckit.module.upload.TXUGCPublishTypeDef): the
// publish parameter, result and listener types.
package com.tencent.qcloud.ugckit.module.upload;

import java.io.Serializable;

public class TXUGCPublishTypeDef {
    public static final int PUBLISH_RESULT_OK = 0;
    public static final int PUBLISH_RESULT_UPLOAD_UNAVAILABLE = 1015;

    public static class TXPublishParam {
        public String signature;
        public String videoPath;
        public String coverPath;
        public String fileName;
    }

    public static class TXPublishResult implements Serializable {
        private static final long serialVersionUID = 1L;
        public int retCode;
        public String descMsg = "";
        public String videoId;
        public String videoURL;
        public String coverURL;
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
