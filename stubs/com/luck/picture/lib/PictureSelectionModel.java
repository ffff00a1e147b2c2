// Stand-in for PictureSelector v2 (com.luck.picture.lib.PictureSelectionModel): the v2 builder.
// Options that change what is returned are honoured (selectionMode/maxSelectNum, isGif,
// isEnableCrop + withAspectRatio -> cutPath, isCompress + compressQuality + minimumCompressSize ->
// compressPath); look-and-feel options are stored only. forResult(listener) starts the system
// picker, or calls onCancel when nothing can be picked; forResult(requestCode) starts the picker for
// the host's onActivityResult. Previews hand the item to the system viewer.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.basic.MediaViewer;
import com.luck.picture.lib.basic.PickRequest;
import com.luck.picture.lib.basic.PictureResultFragment;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    private final PictureSelector selector;
    private final PickRequest request = new PickRequest();

    public ImageEngine imageEngine;
    public int themeStyleId;
    public boolean weChatStyle;
    public boolean useCustomCamera;
    public PictureParameterStyle pictureStyle;
    public PictureCropParameterStyle cropStyle;
    public PictureWindowAnimationStyle windowAnimationStyle;
    public int recyclerAnimationMode;
    public int buttonFeatures;
    public boolean maxSelectEnabledMask;
    public int imageSpanCount = 4;
    public boolean returnEmpty;
    public boolean closeAndroidQChangeWH;
    public int requestedOrientation = -1;
    public boolean originalImageControl;
    public boolean previewImage = true;
    public boolean camera = true;
    public boolean zoomAnim = true;
    public boolean synOrAsy = true;
    public boolean openClickSound;
    public boolean rotateEnabled = true;
    public boolean notPreviewDownload;

    PictureSelectionModel(PictureSelector selector, int chooseMode) {
        this.selector = selector;
        request.chooseMode = chooseMode;
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) { imageEngine = engine; return this; }
    public PictureSelectionModel theme(int themeStyleId) { this.themeStyleId = themeStyleId; return this; }
    public PictureSelectionModel themeStyle(int themeStyleId) { this.themeStyleId = themeStyleId; return this; }
    public PictureSelectionModel isWeChatStyle(boolean v) { weChatStyle = v; return this; }
    public PictureSelectionModel isUseCustomCamera(boolean v) { useCustomCamera = v; return this; }
    public PictureSelectionModel setPictureStyle(PictureParameterStyle style) { pictureStyle = style; return this; }
    public PictureSelectionModel setPictureCropStyle(PictureCropParameterStyle style) { cropStyle = style; return this; }
    public PictureSelectionModel setPictureWindowAnimationStyle(PictureWindowAnimationStyle style) { windowAnimationStyle = style; return this; }
    public PictureSelectionModel setRecyclerAnimationMode(int mode) { recyclerAnimationMode = mode; return this; }
    public PictureSelectionModel setButtonFeatures(int features) { buttonFeatures = features; return this; }
    public PictureSelectionModel isMaxSelectEnabledMask(boolean v) { maxSelectEnabledMask = v; return this; }
    public PictureSelectionModel imageSpanCount(int count) { imageSpanCount = count; return this; }
    public PictureSelectionModel isReturnEmpty(boolean v) { returnEmpty = v; return this; }
    public PictureSelectionModel closeAndroidQChangeWH(boolean v) { closeAndroidQChangeWH = v; return this; }
    public PictureSelectionModel setRequestedOrientation(int orientation) { requestedOrientation = orientation; return this; }
    public PictureSelectionModel isOriginalImageControl(boolean v) { originalImageControl = v; return this; }
    public PictureSelectionModel selectionMode(int mode) { request.selectionMode = mode; return this; }
    public PictureSelectionModel maxSelectNum(int max) { request.maxSelectNum = max; return this; }
    public PictureSelectionModel isPreviewImage(boolean v) { previewImage = v; return this; }
    public PictureSelectionModel isCamera(boolean v) { camera = v; return this; }
    public PictureSelectionModel isZoomAnim(boolean v) { zoomAnim = v; return this; }
    public PictureSelectionModel isEnableCrop(boolean v) { request.crop = v; return this; }
    public PictureSelectionModel withAspectRatio(int x, int y) { request.aspectRatioX = x; request.aspectRatioY = y; return this; }
    public PictureSelectionModel isCompress(boolean v) { request.compress = v; return this; }
    public PictureSelectionModel compressQuality(int quality) { request.compressQuality = quality; return this; }
    public PictureSelectionModel minimumCompressSize(int kb) { request.minimumCompressSizeKb = kb; return this; }
    public PictureSelectionModel synOrAsy(boolean v) { synOrAsy = v; return this; }
    public PictureSelectionModel isGif(boolean v) { request.gif = v; return this; }
    public PictureSelectionModel isOpenClickSound(boolean v) { openClickSound = v; return this; }
    public PictureSelectionModel rotateEnabled(boolean v) { rotateEnabled = v; return this; }
    public PictureSelectionModel isNotPreviewDownload(boolean v) { notPreviewDownload = v; return this; }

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

    /** Shows the item at position (clamped) in the system viewer. */
    public void openExternalPreview(int position, List<LocalMedia> list) {
        MediaViewer.open(selector.getActivity(), position, list);
    }

    public void externalPictureVideo(String path) {
        MediaViewer.open(selector.getActivity(), path, "video/*");
    }
}
