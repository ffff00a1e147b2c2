// Stand-in for PictureSelector (shared by the v2 and v3 builders): what to pick and how to post-
// process it. Not part of the library's public API.
package com.luck.picture.lib.basic;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PickRequest {
    public int chooseMode = PictureConfig.TYPE_ALL;
    public int selectionMode = PictureConfig.MULTIPLE;
    public int maxSelectNum = 9;
    public boolean gif = true;
    public boolean crop;
    public int aspectRatioX;
    public int aspectRatioY;
    public boolean compress;
    public int compressQuality = 80;
    public int minimumCompressSizeKb = 100;
    public List<LocalMedia> selected = new ArrayList<>();

    /** Receives the processed picks (or a cancel). */
    public interface ResultSink {
        void onResult(ArrayList<LocalMedia> result);

        void onCancel();
    }

    public boolean multiple() {
        return selectionMode != PictureConfig.SINGLE && maxSelectNum > 1;
    }

    public int limit() {
        return multiple() ? Math.max(1, maxSelectNum) : 1;
    }
}
