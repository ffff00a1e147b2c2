// Stand-in for PictureSelector v3 (com.luck.picture.lib.basic.PictureSelectionModel): the v3 gallery
// builder. forResult(listener) starts the system picker (see PictureResultFragment) or calls
// onCancel when nothing can be picked; forResult(requestCode) starts the picker for the host's
// onActivityResult.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    private final PictureSelector selector;
    private final PickRequest request = new PickRequest();
    /**
     * Kept but never read here, unlike the library, which draws its gallery thumbnails with this
     * engine.
     */
    private ImageEngine imageEngine;

    PictureSelectionModel(PictureSelector selector, int chooseMode) {
        this.selector = selector;
        request.chooseMode = chooseMode;
    }

    public PictureSelectionModel setImageEngine(ImageEngine engine) { imageEngine = engine; return this; }
    public PictureSelectionModel setMaxSelectNum(int max) { request.maxSelectNum = max; return this; }
    public PictureSelectionModel isGif(boolean v) { request.gif = v; return this; }

    public PictureSelectionModel setSelectedData(List<LocalMedia> selected) {
        request.selected = selected == null ? new ArrayList<>() : new ArrayList<>(selected);
        return this;
    }

    /**
     * Opens the platform picker through PictureResultFragment, where the library shows its own
     * gallery screen instead.
     */
    public void forResult(final OnResultCallbackListener<LocalMedia> listener) {
        PictureResultFragment.launch(selector.activity, selector.fragment, request, new PickRequest.ResultSink() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                if (listener != null) listener.onResult(result);
            }

            @Override
            public void onCancel() {
                if (listener != null) listener.onCancel();
            }
        });
    }

    public void forResult(int requestCode) {
        Intent intent = PictureResultFragment.buildIntent(request);
        Activity activity = selector.getActivity();
        if (activity == null || intent.resolveActivity(activity.getPackageManager()) == null) return;
        if (selector.fragment != null) selector.fragment.startActivityForResult(intent, requestCode);
        else activity.startActivityForResult(intent, requestCode);
    }
}
