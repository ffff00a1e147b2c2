// Stand-in for PictureSelector v2 (com.luck.picture.lib.PictureSelector): entry point of the v2
// builder chain. create(activity|fragment).openGallery(mode)...forResult(listener) picks through the
// system picker (see basic.PictureResultFragment); themeStyle(...) starts a chain for the external
// preview calls.
package com.luck.picture.lib;

import android.app.Activity;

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

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode);
    }

    public PictureSelectionModel themeStyle(int themeStyleId) {
        return new PictureSelectionModel(this, com.luck.picture.lib.config.PictureConfig.TYPE_ALL).themeStyle(themeStyleId);
    }

    Activity getActivity() {
        return fragment != null && fragment.getActivity() != null ? fragment.getActivity() : activity;
    }
}
