package com.dralania.mokeng.module.auction

import com.dralania.mokeng.app.pictureselector.GridImageAdapter
import com.dralania.mokeng.app.pictureselector.MyResultCallback
import com.luck.picture.lib.entity.LocalMedia

/** Puts the picked pictures into step one's grid, then rechecks whether the next step may open. */
class AuctionPicResultCallback(private val host: AuctionNewStepOneActivity, adapter: GridImageAdapter) : MyResultCallback(adapter) {
    override fun onResult(result: ArrayList<LocalMedia>) {
        super.onResult(result)
        host.checkNextStepEnable()
    }
}
