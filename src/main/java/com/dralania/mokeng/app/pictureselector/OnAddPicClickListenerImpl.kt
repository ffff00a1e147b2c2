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
    val activity: Activity?,
    private val mode: Int = SelectMimeType.ofImage(),
    private val maxSelectNum: Int = 0,
    val adapter: GridImageAdapter? = null,
    val listener: OnResultCallbackListener<LocalMedia>? = null
) : GridImageAdapter.OnItemClickListener, GridImageAdapter.OnAddPicClickListener {

    override fun onAddPicClick() = openPicture()

    override fun openPicture() {
        val host = activity ?: return
        val max = if (maxSelectNum > 0) maxSelectNum else adapter?.selectMax ?: 9
        val model = PictureSelector.create(host).openGallery(mode)
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxSelectNum(max)
        adapter?.let { model.setSelectedData(it.data) }
        model.forResult(listener ?: MyResultCallback(adapter))
    }
}
