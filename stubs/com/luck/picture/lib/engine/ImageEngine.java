// Stand-in for PictureSelector (com.luck.picture.lib.engine.ImageEngine): how the picker loads an
// image into an ImageView. Used by both the v2 (imageEngine) and v3 (setImageEngine) builders.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
