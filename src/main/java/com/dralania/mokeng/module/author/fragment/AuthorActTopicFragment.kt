/*
 * Shows a paged, pull-to-refresh list of an author's hot topics, each with image slots that open
 * individual dynamics. A Page1 subclass requests each page from TopicService on an io thread and
 * handles the result on the main thread. It writes the result into mList, which the adapter
 * shares, so the adapter only needs an insert notification. The first load runs from lazyLoadData
 * after initData has bound the adapter and refresh listener. Refresh and load-more both go back
 * through page.loadPage.
 */
package com.dralania.mokeng.module.author.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralania.mokeng.app.constant.BannerType
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.newversion.AuthorHotTopic
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.notifyInserted
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.decoration.SpacingItemDecoration2
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.author.adapter.AuthorActTopicAdapter
import com.dralania.mokeng.widget.EmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

class AuthorActTopicFragment : MySupportFragment<IPresenter>(), BaseQuickAdapter.OnItemChildClickListener, OnRefreshLoadMoreListener {

    companion object {
        fun newInstance(): AuthorActTopicFragment {
            return AuthorActTopicFragment()
        }
    }

    /**
     * The adapter is built over this same list instance, so changes made here show up in the
     * RecyclerView once the adapter is notified.
     */
    val mList by lazy { mutableListOf<AuthorHotTopic>() }
    val mAdapter by lazy { AuthorActTopicAdapter(mList) }
    /**
     * Lazily created, so repositoryManager and errorHandler are first read when the first page is
     * requested, not when the fragment is constructed.
     */
    val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                val map = HashMap<String, Any>()
                map["pageNumber"] = pageNumber
                map["pageSize"] = size

                // Both the request parameters and the pageNumber and size come from Page1.
                repositoryManager.obtainRetrofitService(TopicService::class.java)
                        .authorHotTopic(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map {
                            // Unwraps the response envelope, so everything downstream works on the
                            // plain topic list.
                            it.result
                        }
                        .map {
                            for (item in it) {
                                val take = Math.min(3, item.dynamicList.size)
                                item.dynamicList.take(take)
                            }
                            it
                        }
                        .compose(RxLifecycleUtils.bindToLifecycle<List<AuthorHotTopic>>(this@AuthorActTopicFragment))
                        .subscribe(object : ErrorHandleSubscriber<List<AuthorHotTopic>>(errorHandler) {
                            override fun onNext(topics: List<AuthorHotTopic>) {
                                // A first page replaces the list, while later pages append to it.
                                // For example, with 10 items shown, a refresh that returns 4
                                // leaves 4, but a load-more returning 4 leaves 14.
                                if (isFirstPage) {
                                    mList.clear()
                                }
                                mList.addAll(topics)
                                mAdapter.notifyInserted(topics.size)
                                // A page shorter than pageSize is passed to hideLoading as true.
                                // For example, 7 results with a pageSize of 10 pass true, while a
                                // full page of 10 passes false.
                                view!!.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(topics.size < pageSize)
                                finishLoad(topics.isNotEmpty())
                            }

                            // Finishes the load as unsuccessful and resets the refresh layout
                            // before the base handler reports the error.
                            override fun onError(t: Throwable) {
                                finishLoad(false)
                                view!!.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(false)
                                super.onError(t)
                            }

                            override fun onComplete() {
                                super.onComplete()
                                finishLoad()
                                view!!.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(false)
                            }
                        })
            }
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.common_layout_recycler, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The layout manager and spacing are set before the adapter binds, and the empty view is
        // attached after binding.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SpacingItemDecoration2(dp2px(16)))
        mAdapter.bindToRecyclerView(view!!.findViewById<RecyclerView>(R.id.recyclerView))
        mAdapter.setEmptyView(EmptyView(activity!!).apply {
            setImage(R.mipmap.ic_default_order_form)
        })
        mAdapter.onItemChildClickListener = this
        view!!.findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setOnRefreshLoadMoreListener(this)
    }

    /**
     * Runs the first load with true, the same argument a pull-to-refresh passes.
     */
    override fun lazyLoadData() {
        page.loadPage(true)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Rejects missing or wrongly typed items with a toast before the cast below.
        if (adapter.getItem(position) == null || adapter.getItem(position) !is AuthorHotTopic) {
            showToast(R.string.date_error)
            return
        }
        val item = adapter.getItem(position) as AuthorHotTopic
        // The button opens the whole topic. Each of the three image views opens the dynamic at
        // index 0, 1 or 2 of the topic's dynamicList, matching their order.
        when (view.id) {
            R.id.author_acttopic_item_btn -> {
                PageUtils.jumpRouter(activity, BannerType.Topic, item.id)
            }
            R.id.author_acttopic_item_image1 -> {
                PageUtils.jumpRouter(activity, BannerType.Interaction, item.dynamicList[0].id)
            }
            R.id.author_acttopic_item_image2 -> {
                PageUtils.jumpRouter(activity, BannerType.Interaction, item.dynamicList[1].id)
            }
            R.id.author_acttopic_item_image3 -> {
                PageUtils.jumpRouter(activity, BannerType.Interaction, item.dynamicList[2].id)
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page.loadPage(true)
    }

    /**
     * Passes false, so onNext appends the results instead of clearing mList first.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }
}
