package com.dralania.mokeng.module.auction

import android.app.Activity
import com.dralania.mokeng.app.pictureselector.GridImageAdapter
import com.dralania.mokeng.app.pictureselector.OnAddPicClickListenerImpl
import com.luck.picture.lib.basic.PictureSelector

/** Step one's picture grid: the add cell opens the picker (pictures go to [callback]), a picked one opens its preview. */
class AuctionAddPicClickListener(
    private val host: AuctionNewStepOneActivity,
    activity: Activity?,
    private val grid: GridImageAdapter,
    callback: AuctionPicResultCallback
) : OnAddPicClickListenerImpl(activity, adapter = grid, listener = callback) {
    override fun onItemClick(v: android.view.View?, position: Int) {
        PictureSelector.create(host).openPreview()
            .startActivityPreview(position, false, ArrayList(grid.data))
    }
}
