// Stand-in for PictureSelector v2 (com.luck.picture.lib.dialog.PictureCustomDialog): a title-less
// Dialog whose content is the given layout, centered and wrap-content, cancelable on outside touch.
package com.luck.picture.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

public class PictureCustomDialog extends Dialog {

    public PictureCustomDialog(Context context, int layoutRes) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }
}
