// Stand-in for PictureSelector v2 (com.luck.picture.lib.listener.OnItemClickListener).
package com.luck.picture.lib.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View v, int position);
}
