// Stand-in for PictureSelector v3 (com.luck.picture.lib.basic.PictureSelectionPreviewModel): the
// preview builder; startActivityPreview hands the item at position (clamped) to the system viewer.
package com.luck.picture.lib.basic;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PictureSelectionPreviewModel {
    private final PictureSelector selector;
    private ImageEngine imageEngine;

    PictureSelectionPreviewModel(PictureSelector selector) {
        this.selector = selector;
    }

    public PictureSelectionPreviewModel setImageEngine(ImageEngine engine) {
        imageEngine = engine;
        return this;
    }

    public void startActivityPreview(int position, boolean isDisplayDelete, List<LocalMedia> list) {
        MediaViewer.open(selector.getActivity(), position, list);
    }
}
