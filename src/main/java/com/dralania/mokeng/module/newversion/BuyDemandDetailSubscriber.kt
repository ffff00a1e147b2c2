package com.dralania.mokeng.module.newversion

import com.dralania.mokeng.app.data.entity.newversion.BuyDemandDetail
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * A buy demand's detail fetched again (ProductBuyDemandDetailActivity.updateDetailInfo); errors go
 * to the app's handler. That method is never called, so the answer has no screen to go to.
 */
class BuyDemandDetailSubscriber(handler: RxErrorHandler) : ErrorHandleSubscriber<BuyDemandDetail>(handler) {
    override fun onNext(t: BuyDemandDetail) {
    }
}
