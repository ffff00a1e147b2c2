/*
 * Starts the card recovery call when the confirm button is tapped, using state held by the dialog.
 */
package com.dralania.mokeng.module.blindbox.card

import android.view.View
import com.dralania.mokeng.app.data.api.service.OrderService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

// Sends the recovery request for the selected cards and reports the result through RecoverySubscriber.
class SureClickListener(val dialog: CardRecoveryTipsDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        dialog.apply {
            // The request runs on the IO scheduler and results arrive on the main thread, where
            // RecoverySubscriber shows a toast and finishes the activity. A null json is sent as
            // an empty string.
            repositoryManager.obtainRetrofitService(OrderService::class.java)
                    .cardRecover(json.orEmpty(), recoverDiamond)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RecoverySubscriber(this@SureClickListener, errorHandler))
        }
    }
}
