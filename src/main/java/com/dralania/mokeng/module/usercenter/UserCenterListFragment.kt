/*
 * Shared base for the homepage list tabs. A subclass supplies the adapter over mData, the empty
 * message and the request; this class binds the recycler, sets the empty view and loads once. Each
 * load asks for page 1 of 20 for the user in KEY_ID, then replaces mData in place and redraws.
 * Failures go to errorHandler and leave the list as it was.
 */
package com.dralania.mokeng.module.usercenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.widget.EmptyView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/** A user's homepage tab: the first 20 rows of one kind of the user's (KEY_ID), or the empty view with [emptyMsg]. */
abstract class UserCenterListFragment<T> : MySupportFragment<IPresenter>() {

    /**
     * Subclasses must build their adapter over this list, since loads only change it in place.
     */
    protected val mData = mutableListOf<T>()
    /**
     * Read only from initData, so a subclass may define it lazily.
     */
    protected abstract val mAdapter: BaseQuickAdapter<T, *>
    protected abstract val emptyMsg: String

    /** The rows' request for these paging and user parameters. */
    protected abstract fun request(params: MutableMap<String, Any>): Observable<out CommonResponse<out List<T>>>

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.mine_fragment_info_dynamic, container, false)

    /**
     * The adapter is bound and the empty view set before load, so an empty result shows emptyMsg.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val recycler = requireView().findViewById<RecyclerView>(R.id.agent_dynamic_recycler)
        recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(recycler)
        mAdapter.emptyView = EmptyView(requireActivity()).apply {
            setImage(R.mipmap.ic_default_development)
            setMsg(emptyMsg)
        }
        load()
    }

    protected fun load() {
        // A missing KEY_ID throws, and a null result reaches onError, since RxJava's map rejects
        // null.
        request(mutableMapOf("pageNumber" to 1, "pageSize" to 20, "targetId" to requireArguments().getString("KEY_ID")!!))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<List<T>>(errorHandler) {
                override fun onNext(t: List<T>) {
                    mData.clear()
                    mData.addAll(t)
                    mAdapter.notifyDataSetChanged()
                }
            })
    }
}
