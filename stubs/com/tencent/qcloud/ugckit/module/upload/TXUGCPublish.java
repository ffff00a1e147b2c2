// Stand-in for Tencent UGCKit (com.tencent.qcloud.ugckit.module.upload.TXUGCPublish). The video
// cloud is NOT rebuilt: publishVideo checks its parameters and then answers (on the main looper) a
// failed TXPublishResult, since there is no upload service. A cancelled publish answers nothing.
package com.tencent.qcloud.ugckit.module.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;

public class TXUGCPublish {
    private final Handler main = new Handler(Looper.getMainLooper());
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;
    private volatile boolean cancelled;

    public TXUGCPublish(Context context) {
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    /** Returns 0 when the request was accepted (the result then arrives via the listener), -1 otherwise. */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        if (param == null || TextUtils.isEmpty(param.signature) || TextUtils.isEmpty(param.videoPath)) return -1;
        cancelled = false;
        final TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        if (!new File(param.videoPath).canRead()) {
            result.retCode = 1002;
            result.descMsg = "video file not readable: " + param.videoPath;
        } else {
            result.retCode = TXUGCPublishTypeDef.PUBLISH_RESULT_UPLOAD_UNAVAILABLE;
            result.descMsg = "video upload service is not available";
        }
        main.post(() -> {
            TXUGCPublishTypeDef.ITXVideoPublishListener l = listener;
            if (!cancelled && l != null) l.onPublishComplete(result);
        });
        return 0;
    }

    public void canclePublish() {
        cancelled = true;
    }
}
