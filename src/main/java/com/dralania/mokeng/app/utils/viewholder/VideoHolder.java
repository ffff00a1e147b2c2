/*
 * RecyclerView holder that looks up the JzvdMoc view with id player once, at construction, so
 * every later bind reuses that reference.
 */
package com.dralania.mokeng.app.utils.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dralania.mokeng.R;
import com.dralania.mokeng.app.video.JzvdMoc;

public class VideoHolder extends RecyclerView.ViewHolder {
    public JzvdMoc player;

    public VideoHolder(View itemView) {
        super(itemView);
        player = itemView.findViewById(R.id.player);
    }
}
