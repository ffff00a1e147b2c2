// Stand-in for PictureSelector v3 (com.luck.picture.lib.basic.PictureSelector): entry point of the
// v3 builder chain: openGallery(mode)...forResult(listener) and openPreview()...startActivityPreview.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;

public final class PictureSelector {
    final Activity activity;
    final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment == null ? null : fragment.getActivity(), fragment);
    }

    public static PictureSelector create(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return new PictureSelector(c instanceof Activity ? (Activity) c : null, null);
    }

    public PictureSelectionModel openGallery(int selectMimeType) {
        return new PictureSelectionModel(this, selectMimeType);
    }

    public PictureSelectionPreviewModel openPreview() {
        return new PictureSelectionPreviewModel(this);
    }

    Activity getActivity() {
        return fragment != null && fragment.getActivity() != null ? fragment.getActivity() : activity;
    }
}
