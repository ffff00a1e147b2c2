package com.dralania.mokeng.module.auction

import android.content.Context
import com.dralania.mokeng.app.data.entity.newversion.AuctionNewInfo
import com.dralania.mokeng.app.utils.ProgressSubscriber
import me.jessyan.rxerrorhandler.core.RxErrorHandler

/** Keeps the auction settings for step two and shows their categories in step one. */
class ClassifyObserver(private val host: AuctionNewStepOneActivity, context: Context?, errorHandler: RxErrorHandler?) :
    ProgressSubscriber<AuctionNewInfo>(context, errorHandler) {

    override fun onNext(info: AuctionNewInfo) {
        super.onNext(info)
        host.newInfo = info
        host.typeList.clear()
        info.tagList?.let { host.typeList.addAll(it) }
        host.typeAdapter.notifyDataSetChanged()
    }
}
