/*
 * Shows a paged, pull-to-refresh list of circles, loaded from TopicService.circleMy when the type
 * argument is 0 and from circleMyManage otherwise. newInstance stores the type in the arguments,
 * initData reads it and wires up the RecyclerView, adapter, empty view and refresh listener, and
 * then lazyLoadData triggers the first load. Every load, whether first, refresh or load-more, goes
 * through the page object, which fetches on the io scheduler and merges results into the shared
 * mData list on the main thread. Tapping a row routes to the circle detail page with that circle's
 * id.
 */
package com.dralania.mokeng.module.interaction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.CircleInfo
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.interaction.adapter.CircleMy2Adapter
import com.dralania.mokeng.widget.EmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

class InteractionCircleMyFragment : MySupportFragment<IPresenter>(), BaseQuickAdapter.OnItemClickListener, OnRefreshLoadMoreListener {

    /**
     * Chooses both the endpoint and the empty-view message; it must be set in initData before
     * page.load runs, or the default 0 is used.
     */
    private var type = 0

    /**
     * The adapter wraps mData itself, so the list changes made in onNext show up only after
     * notifyDataSetChanged.
     */
    private val mAdapter by lazy { CircleMy2Adapter(mData) }

    private val mData by lazy { mutableListOf<CircleInfo>() }

    /**
     * Page1 supplies isFirstPage, pageSize and finishLoad; this override only builds the request
     * from the pageNumber and perPage it is given.
     */
    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, perPage: Int) {
                val map = hashMapOf<String, Any>()
                map["pageNumber"] = pageNumber
                map["pageSize"] = perPage
                val service = repositoryManager.obtainRetrofitService(TopicService::class.java)
                (if (type == 0) service.circleMy(map) else service.circleMyManage(map))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { it.result }
                        .compose(RxLifecycleUtils.bindToLifecycle(this@InteractionCircleMyFragment))
                        .subscribe(object : ErrorHandleSubscriber<List<CircleInfo>>(errorHandler) {

                            override fun onNext(t: List<CircleInfo>) {
                                // On the first page the old rows are replaced; on later pages the
                                // new rows are appended.
                                if (isFirstPage) {
                                    mData.clear()
                                }
                                mData.addAll(t)
                                mAdapter.notifyDataSetChanged()
                                // The view can be null if the response arrives after the view is
                                // destroyed. With a pageSize of 10 and 7 items returned,
                                // hideLoading receives true.
                                view?.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.let {
                                    it.hideLoading(t.size < pageSize)
                                }
                                // Passes true only when the page returned at least one item.
                                page.finishLoad(t.isNotEmpty())
                            }

                            override fun onError(t: Throwable) {
                                // Closes the page and the refresh indicators before
                                // ErrorHandleSubscriber handles the error.
                                page.finishLoad(false)
                                view?.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.let {
                                    it.hideLoading(false)
                                }
                                super.onError(t)
                            }

                            override fun onComplete() {
                                super.onComplete()
                                // Runs after onNext has already called finishLoad with an
                                // argument.
                                page.finishLoad()
                            }
                        })
            }
        }
    }


    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.common_layout_recycler, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Throws if the fragment was built without arguments; newInstance always sets them.
        type = arguments!!.getInt("KEY_TYPE", 0)
        //RecyclerView初始化
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        // Binding comes after the layout manager is set on the same RecyclerView.
        mAdapter.bindToRecyclerView(view!!.findViewById(R.id.recyclerView))
        mAdapter.onItemClickListener = this
        mAdapter.setEmptyView(EmptyView(activity!!).apply {
            setImage(R.mipmap.ic_default_commodity)
            setMsg(if (type == 0) "尚未加入圈子~" else "没有管理的圈子~")
        })
        //下拉刷新初始化
        view!!.findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setOnRefreshLoadMoreListener(this)
    }

    override fun lazyLoadData() {
        page.loadPage(true)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Guards against null and non-CircleInfo items; both cases show the date_error toast
        // instead of navigating.
        if (adapter.getItem(position) != null && adapter.getItem(position) is CircleInfo) {
            val item = adapter.getItem(position) as CircleInfo?
            ARouter.getInstance().build("/PAGE/interaction/circle/detail")
                    .withString("KEY_ID", item!!.id)
                    .navigation()
        } else {
            showToast(R.string.date_error)
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // false asks Page1 for the next page rather than the first.
        page.loadPage(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Reloads from the first page, so onNext clears mData.
        page.loadPage(true)
    }

    companion object {
        fun newInstance(type: Int): InteractionCircleMyFragment {
            val fragment = InteractionCircleMyFragment()
            // KEY_TYPE is the key that initData reads the type back from.
            fragment.arguments = bundleOf("KEY_TYPE" to type)
            return fragment
        }
    }
}
