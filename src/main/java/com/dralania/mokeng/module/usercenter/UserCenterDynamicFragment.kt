/*
 * Loads the first 20 posts of the user in KEY_ID from CommonService, adding the album id as
 * collectId when one is set, and replaces the shared list on success. Loads run at start, on
 * pull-to-refresh, and on every setData once the view exists. Both success and failure stop the
 * refresh indicator, and the empty view shows when a load returns no posts.
 */
package com.dralania.mokeng.module.usercenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.DynamicInfo
import com.dralania.mokeng.module.studio.adapter.StudioDynamicAdapter
import com.dralania.mokeng.widget.EmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/** A user's homepage, 动态 tab: the user's posts, all of them or one album's (setData with the album id, "" for all). */
class UserCenterDynamicFragment : MySupportFragment<IPresenter>() {

    private val mData by lazy { mutableListOf<DynamicInfo>() }
    private val mAdapter by lazy { StudioDynamicAdapter(mData) }
    /**
     * Null or empty means every post. It is first read from KEY_OTHER and later replaced by
     * setData.
     */
    private var albumId: String? = null

    companion object {
        fun newInstance(userId: String, self: Boolean, albumId: String?) = UserCenterDynamicFragment().apply {
            arguments = bundleOf("KEY_ID" to userId, "KEY_BOOLEAN" to self, "KEY_OTHER" to albumId)
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.mine_fragment_info_dynamic, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        albumId = requireArguments().getString("KEY_OTHER")
        val recycler = requireView().findViewById<RecyclerView>(R.id.agent_dynamic_recycler)
        recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(recycler)
        mAdapter.emptyView = EmptyView(requireActivity()).apply {
            setImage(R.mipmap.ic_default_development)
            setMsg("还没发布过动态~")
        }
        // Pull-to-refresh repeats the load with the current album id.
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener { load() }
        load()
    }

    override fun setData(data: Any?) {
        // A non-String argument throws here; before the view exists the id is only stored.
        albumId = data as String?
        if (view != null) load()
    }

    private fun load() {
        // Always page 1 of 20, so no later pages are fetched; a missing KEY_ID throws.
        val params = mutableMapOf<String, Any>("pageNumber" to 1, "pageSize" to 20, "targetId" to requireArguments().getString("KEY_ID")!!)
        // Empty and null both leave out collectId: "" loads all posts, while "abc" sends
        // collectId=abc.
        albumId?.takeIf { it.isNotEmpty() }?.let { params["collectId"] = it }
        repositoryManager.obtainRetrofitService(CommonService::class.java)
            .dynamicHomeList(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<List<DynamicInfo>>(errorHandler) {
                override fun onNext(t: List<DynamicInfo>) {
                    mData.clear()
                    mData.addAll(t)
                    mAdapter.notifyDataSetChanged()
                    // The view may already be gone when the response arrives, hence the safe call.
                    view?.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.finishRefresh()
                }

                // Also reached when result is null, since RxJava's map rejects a null value, so
                // the indicator stops in that case too.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    view?.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.finishRefresh()
                }
            })
    }
}
