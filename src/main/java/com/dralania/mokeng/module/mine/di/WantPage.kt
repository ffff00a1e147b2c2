/*
 * Fetches one page of the want list per load call and merges it into the presenter's list and
 * adapter. It then reports to the top activity, which it treats as the contract view. A failure
 * resets the pager and the view in the same way before the error handler sees the error.
 */
package com.dralania.mokeng.module.mine.di

import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.newversion.HistoryBrowse
import com.dralania.mokeng.app.utils.page.Page1
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * Pages the presenter's want list from /userCollect/getList (the first page replaces it). The
 * page that shows it is the top activity, as it is for the presenter's other steps.
 */
class WantPage(private val presenter: MineWantPresenter) : Page1() {

    override fun load(pageNumber: Int, pageSize: Int) {
        // The cast throws a ClassCastException if the top activity does not implement
        // MineWantContract.View.
        val view = presenter.mAppManager.topActivity as MineWantContract.View
        ArmsUtils.obtainAppComponentFromContext(presenter.mAppManager.application).repositoryManager()
            .obtainRetrofitService(UserService::class.java)
            .wantList(mapOf("pageNumber" to pageNumber, "pageSize" to pageSize))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result ?: mutableListOf() }
            .compose(RxLifecycleUtils.bindToLifecycle(view))
            .subscribe(object : ErrorHandleSubscriber<MutableList<HistoryBrowse>>(presenter.mErrorHandler) {
                override fun onNext(t: MutableList<HistoryBrowse>) {
                    if (isFirstPage) presenter.mList.clear()
                    presenter.mList.addAll(t)
                    presenter.mAdapter.notifyDataSetChanged()
                    // noMore is true when the page came back short: with pageSize 20, a page of 20
                    // items gives false, and a page of 12 or 0 gives true.
                    view.loadFinished(t.size < pageSize)
                    // An empty page is reported to the pager as an unsuccessful load.
                    finishLoad(t.isNotEmpty())
                }

                // Pager and view are reset first; super then passes the error to the app's error
                // handler.
                override fun onError(t: Throwable) {
                    finishLoad(false)
                    view.loadFinished(false)
                    super.onError(t)
                }
            })
    }
}
