package com.dralania.mokeng.app.pictureselector

import android.app.Activity
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

/**
 * Opens the picker for [mode] (pictures, videos or both) with up to [maxSelectNum] items (0: the
 * grid's own maximum), starting from what [adapter] already holds, and hands the pick to
 * [listener]. Subclasses say what a tap on a picked item does.
 */
abstract class OnAddPicClickListenerImpl(
    activity: Activity?,
    private val mode: Int = SelectMimeType.ofImage(),
    private val maxSelectNum: Int = 0,
    adapter: GridImageAdapter? = null,
    val listener: OnResultCallbackListener<LocalMedia>? = null
) : GridImageAdapter.OnItemClickListener, GridImageAdapter.OnAddPicClickListener {
    // Kept as plain fields, so a subclass's `activity` and `adapter` mean its host's own.
    private val host = activity
    private val grid = adapter

    fun getActivity(): Activity? = host

    override fun onAddPicClick() = openPicture()

    override fun openPicture() {
        val host = host ?: return
        val max = if (maxSelectNum > 0) maxSelectNum else grid?.selectMax ?: 9
        val model = PictureSelector.create(host).openGallery(mode)
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxSelectNum(max)
        grid?.let { model.setSelectedData(it.data) }
        model.forResult(listener ?: MyResultCallback(grid))
    }
}
