package com.dralania.mokeng.app.pictureselector

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.luck.picture.lib.config.PictureConfig

/**
 * Takes a picture out of the grid when the picker's preview deletes it: the preview broadcasts
 * ACTION_DELETE_PREVIEW_POSITION with the deleted position.
 */
class BroadcastReceiverImpl(private val adapter: GridImageAdapter) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == PictureConfig.ACTION_DELETE_PREVIEW_POSITION) {
            adapter.delete(intent.extras?.getInt(PictureConfig.EXTRA_PREVIEW_DELETE_POSITION, -1) ?: -1)
        }
    }
}
