package com.dralania.mokeng.module.interaction.di

import android.app.Activity
import com.jess.arms.mvp.BasePresenter
import com.dralania.mokeng.app.event.FocusEvent
import com.dralania.mokeng.app.utils.ProgressSubscriber
import io.reactivex.disposables.Disposable
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import org.simple.eventbus.EventBus

/**
 * Follows or unfollows user [id]: the request is disposed with [presenter], the screen that asked
 * shows the new state, and "TAG_Follow" tells the feeds.
 */
class FollowSubscriber(
    private val id: String,
    private val presenter: BasePresenter<*, *>,
    private val activity: Activity?,
    errorHandler: RxErrorHandler
) : ProgressSubscriber<Int>(activity, errorHandler) {

    override fun onSubscribe(d: Disposable) {
        super.onSubscribe(d)
        presenter.addDispose(d)
    }

    override fun onNext(state: Int) {
        super.onNext(state)
        (activity as? InteractionDetailContract.View)?.updateFollowState(state)
        EventBus.getDefault().post(FocusEvent(id, state), "TAG_Follow")
    }
}
