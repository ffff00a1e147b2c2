// Stand-in for Tencent UGCKit (com.tencent.qcloud.ugckit.module.join.IVideoJoinKit): the video join
// component contract.
package com.tencent.qcloud.ugckit.module.join;

import com.tencent.qcloud.ugckit.basic.UGCKitResult;
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo;

import java.util.ArrayList;

public interface IVideoJoinKit {
    void setVideoJoinList(ArrayList<TCVideoFileInfo> videoList);

    void setVideoJoinListener(OnVideoJoinListener listener);

    interface OnVideoJoinListener {
        void onJoinCompleted(UGCKitResult ugcKitResult);

        void onJoinCanceled();
    }
}
