// Stand-in for Tencent UGCKit (com.tencent.qcloud.ugckit.UGCKitVideoJoin). The video SDK is NOT
// rebuilt: a View that answers setVideoJoinList through the listener on the main looper. A single
// readable file "joins" to itself (errorCode 0, outputPath = that file); an empty list is a cancel;
// two or more files cannot be joined without the video SDK and answer errorCode -1.
package com.tencent.qcloud.ugckit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qcloud.ugckit.basic.UGCKitResult;
import com.tencent.qcloud.ugckit.module.join.IVideoJoinKit;
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo;

import java.io.File;
import java.util.ArrayList;

public class UGCKitVideoJoin extends FrameLayout implements IVideoJoinKit {
    private OnVideoJoinListener listener;

    public UGCKitVideoJoin(Context context) {
        this(context, null);
    }

    public UGCKitVideoJoin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVideoJoinListener(OnVideoJoinListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVideoJoinList(final ArrayList<TCVideoFileInfo> videoList) {
        post(() -> {
            OnVideoJoinListener l = listener;
            if (l == null) return;
            if (videoList == null || videoList.isEmpty()) {
                l.onJoinCanceled();
                return;
            }
            UGCKitResult result = new UGCKitResult();
            String first = videoList.get(0).getFilePath();
            if (videoList.size() == 1 && first != null && new File(first).canRead()) {
                result.errorCode = 0;
                result.outputPath = first;
            } else {
                result.errorCode = -1;
                result.descMsg = videoList.size() == 1 ? "video file not readable" : "video join is not available";
            }
            l.onJoinCompleted(result);
        });
    }
}
