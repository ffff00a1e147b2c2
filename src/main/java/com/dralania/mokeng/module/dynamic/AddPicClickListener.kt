/*
 * Handles taps on media already in the post's grid, and leaves the rest of picking to the base
 * listener it extends. A tapped video opens the snapshot page with the item as KEY_OBJECT. Any
 * other media opens the picture selector's preview over the whole grid list, starting at the
 * tapped index.
 */
package com.dralania.mokeng.module.dynamic

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.dralania.mokeng.app.pictureselector.GlideEngine
import com.dralania.mokeng.app.pictureselector.GridImageAdapter
import com.dralania.mokeng.app.pictureselector.OnAddPicClickListenerImpl

class AddPicClickListener(private val dynamicActivity: DynamicNewActivity, activity: AppCompatActivity, mode: Int, adapter: GridImageAdapter, callback: PicResultCallback)
    : OnAddPicClickListenerImpl(activity, mode, 0, adapter, callback) {

    override fun onItemClick(v: View, position: Int) {
        // Positions at or beyond the list size are ignored here, so the lookup never runs out of
        // range.
        if (dynamicActivity.adapter.data.size > position) {
            val media: LocalMedia = dynamicActivity.adapter.data[position]
            if (PictureMimeType.getMimeType(media.mimeType) == PictureConfig.TYPE_VIDEO)
                ARouter.getInstance().build("/PAGE/dynamic/new/Video/Snapshot").withParcelable("KEY_OBJECT",media).navigation()
            else {
                PictureSelector.create(getActivity()!!)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(position, false, dynamicActivity.adapter.data)
            }
        }
    }
}
