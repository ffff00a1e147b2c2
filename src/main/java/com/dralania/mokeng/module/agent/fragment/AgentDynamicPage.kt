/*
 * Loads one page of the agent's posts for the fragment's targetId and merges it into the
 * fragment's mData and adapter. It then reports the outcome to Page1 through finishLoad and to the
 * refresh layout through hideLoading.
 */
package com.dralania.mokeng.module.agent.fragment

import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.utils.page.Page1
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * The agent homepage's posts, page by page: /dynamic/getHomeList for the fragment's targetId. The
 * first page replaces the list, later pages append to it.
 */
class AgentDynamicPage(private val fragment: AgentDynamicFragment) : Page1() {

    override fun load(pageNumber: Int, pageSize: Int) {
        val map = hashMapOf<String, Any>("pageNumber" to pageNumber, "pageSize" to pageSize)
        // With no targetId the request goes out with paging parameters only.
        fragment.targetId?.let { map["targetId"] = it }
        // Null when the fragment has no view, and the safe calls below then skip the refresh
        // layout.
        val refresh = fragment.view?.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)
        fragment.repositoryManager.obtainRetrofitService(TopicService::class.java)
            .dynamicHomeList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result ?: mutableListOf() }
            .compose(RxLifecycleUtils.bindToLifecycle<MutableList<InteractionInfo>>(fragment))
            .subscribe(object : ErrorHandleSubscriber<MutableList<InteractionInfo>>(fragment.errorHandler) {
                override fun onNext(t: MutableList<InteractionInfo>) {
                    // isFirstPage comes from Page1; a refresh clears the old rows before the new
                    // ones are added.
                    if (isFirstPage) fragment.mData.clear()
                    fragment.mData.addAll(t)
                    fragment.mAdapter.notifyDataSetChanged()
                    finishLoad(true)
                    // A short page marks the end, e.g. 7 rows with a pageSize of 10 passes true.
                    refresh?.hideLoading(t.size < pageSize)
                }

                // On failure the page is reported as unsuccessful and the refresh layout is
                // stopped before the base handler reports the error.
                override fun onError(t: Throwable) {
                    finishLoad(false)
                    refresh?.hideLoading(false)
                    super.onError(t)
                }
            })
    }
}
