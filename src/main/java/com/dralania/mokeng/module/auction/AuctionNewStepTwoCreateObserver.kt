/*
 * A ProgressSubscriber for the auction-creation call. After the base class's onNext, it posts the
 * new auction's id on the EventBus. It is abstract, so the creating screen supplies a subclass.
 */
package com.dralania.mokeng.module.auction

import android.content.Context
import com.dralania.mokeng.app.data.entity.newversion.AuctionNewResult
import com.dralania.mokeng.app.utils.ProgressSubscriber
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import org.simple.eventbus.EventBus

/** Tells both steps (tag "refresh_auction") that the auction with the returned id was created. */
abstract class AuctionNewStepTwoCreateObserver(
    @Suppress("UNUSED_PARAMETER") host: AuctionNewStepTwoActivity,
    context: Context?,
    errorHandler: RxErrorHandler?
) : ProgressSubscriber<AuctionNewResult>(context, errorHandler) {

    override fun onNext(result: AuctionNewResult) {
        super.onNext(result)
        // A null id is posted as an empty string, so "refresh_auction" subscribers receive a
        // non-null String.
        EventBus.getDefault().post(result.id ?: "", "refresh_auction")
    }
}
