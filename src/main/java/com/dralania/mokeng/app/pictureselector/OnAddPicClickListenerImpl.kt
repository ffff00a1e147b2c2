package com.dralania.mokeng.app.pictureselector

import android.app.Activity
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

/**
 * Opens the picker for [mode] (pictures, videos or both) with up to [maxSelectNum] items (0: the
 * grid's own maximum), starting from what [adapter] already holds, and hands the pick to
 * [listener]. A tap on a picked item previews the grid's items; subclasses may do otherwise.
 */
open class OnAddPicClickListenerImpl(
    activity: Activity?,
    private var mode: Int = SelectMimeType.ofImage(),
    private val maxSelectNum: Int = 0,
    adapter: GridImageAdapter? = null,
    val listener: OnResultCallbackListener<LocalMedia>? = null
) : GridImageAdapter.OnPreviewItemClickListener, GridImageAdapter.OnAddPicClickListener {
    // Kept as plain fields, so a subclass's `activity` and `adapter` mean its host's own.
    private val host = activity
    private val grid = adapter

    /** The form's own result callback, given by the name [callback]. */
    constructor(activity: Activity?, mode: Int = SelectMimeType.ofImage(), maxSelectNum: Int = 0, adapter: GridImageAdapter? = null, callback: MyResultCallback) :
        this(activity, mode, maxSelectNum, adapter, callback as OnResultCallbackListener<LocalMedia>)

    /** A callback of the v2 listener type, handed the same pick. */
    constructor(activity: Activity?, mode: Int, maxSelectNum: Int, adapter: GridImageAdapter?, callback: com.luck.picture.lib.listener.OnResultCallbackListener<LocalMedia>) :
        this(activity, mode, maxSelectNum, adapter, object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: java.util.ArrayList<LocalMedia>) = callback.onResult(result)
            override fun onCancel() = callback.onCancel()
        })

    override fun getActivity(): Activity? = host

    /** What the picker offers from now on (pictures, videos or both). */
    fun setChooseMode(mode: Int) { this.mode = mode }

    override fun previewData(): List<LocalMedia> = grid?.data ?: emptyList()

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
