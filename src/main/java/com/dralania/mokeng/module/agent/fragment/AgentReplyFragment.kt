/*
 * Shows a paged, pull-to-refresh list of comments for the id passed in the fragment arguments, and
 * opens a detail page when a row is tapped. newInstance stores the id under "KEY_ID", and initData
 * reads it back and, only when it is non-empty, sets up the RecyclerView, adapter, empty view and
 * refresh listener. The lazily built page object drives loading: lazyLoadData and onRefresh
 * request the first page, onLoadMore the next one. Each response is written into mData, which the
 * adapter shows. An event-bus subscriber turns a comment's picture URLs into media items for the
 * photo browser.
 */
package com.dralania.mokeng.module.agent.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.utils.RxLifecycleUtils
import com.jess.arms.mvp.IPresenter
import com.luck.picture.lib.entity.LocalMedia
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.CommentInfo
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.agent.adapter.EvaluateAdapter
import com.dralania.mokeng.widget.EmptyView
import com.dralania.mokeng.widget.photobrowser.PhotoBrowserActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.common_layout_recycler.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber

class AgentReplyFragment : MySupportFragment<IPresenter>(), OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * onNext changes this list in place and then notifies the adapter built from it.
     */
    private val mData by lazy { mutableListOf<CommentInfo>() }
    private val mAdapter by lazy { EvaluateAdapter(mData) }
    private var targetId: String? = null
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.common_layout_recycler, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Throws if the fragment was created without arguments; newInstance always sets them.
        targetId = arguments!!.getString("KEY_ID")
        // With a null or empty id, the list gets no layout manager, adapter, empty view or
        // listeners.
        if (TextUtils.isEmpty(targetId)) return
        recyclerView.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(recyclerView)
        val emptyView = EmptyView(activity!!)
        emptyView.setImage(R.mipmap.ic_default_evaluate)
        emptyView.setMsg("暂无评价~")
        mAdapter.emptyView = emptyView
        mAdapter.onItemClickListener = this
        swipeRefresh.run { setOnRefreshLoadMoreListener(this@AgentReplyFragment) }
    }

    override fun lazyLoadData() {
        page.loadPage(true)
    }

    private val page: IPage by lazy {
        object : Page1() {
            /**
             * Turns the page number and size it is given into the query map for commentList.
             */
            override fun load(pageNumber: Int, size: Int) {
                val map = mutableMapOf<String, Any>()
                map["pageNumber"] = pageNumber
                map["pageSize"] = size
                // sellerId is sent only for a non-blank id; otherwise the request carries just the
                // paging values.
                if (!targetId.isNullOrBlank()) {
                    map["sellerId"] = targetId!!
                }
                repositoryManager.obtainRetrofitService(TopicService::class.java)
                    .commentList(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .compose(RxLifecycleUtils.bindToLifecycle(this@AgentReplyFragment))
                    .subscribe(object : ErrorHandleSubscriber<List<CommentInfo>>(errorHandler) {
                        override fun onNext(list: List<CommentInfo>) {
                            // The first page replaces the contents and later pages append. For
                            // example, a refresh after two pages of 10 drops all 20 rows before
                            // adding the new first page.
                            if (isFirstPage()) mData.clear()
                            mData.addAll(list)
                            mAdapter.notifyDataSetChanged()
                            // The flag is true when the page came back short, e.g. 7 items with a
                            // pageSize of 10.
                            swipeRefresh?.hideLoading(list.size < pageSize)
                            // An empty result is reported as an unsuccessful load.
                            page.finishLoad(list.isNotEmpty())
                        }

                        // Ends the load as failed and stops the refresh indicator before the base
                        // handler deals with the error.
                        override fun onError(t: Throwable) {
                            page.finishLoad(false)
                            swipeRefresh?.hideLoading(false)
                            super.onError(t)
                        }

                        override fun onComplete() {
                            // finishLoad runs here a second time, without an argument, after
                            // onNext has already called it.
                            super.onComplete()
                            page.finishLoad()
                            swipeRefresh?.hideLoading(false)
                        }
                    })
            }
        }
    }

    @Subscriber
    fun showImageEvent(dynamicInfo: CommentInfo) {
        activity?.run {
            val imagePaths = mutableListOf<LocalMedia>()
            dynamicInfo.picUrls.forEach {
                val media = LocalMedia()
                media.path = it
                // The gif check ignores case; other URLs keep the default mime type.
                if (it.endsWith("gif", true)) media.mimeType = "image/gif"
                imagePaths.add(media)
            }
            // The browser opens at the index held in the event's position.
            PhotoBrowserActivity.start(this, imagePaths, dynamicInfo.position)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Rejects taps on positions with no item or with an item that is not a CommentInfo.
        if (adapter.getItem(position) == null || adapter.getItem(position) !is CommentInfo) {
            showToast("数据错误")
            return
        }
        val commentInfo = adapter.getItem(position) as CommentInfo
        // Opens the detail page for the tapped comment, with LoginNavigationCallbackImpl as the
        // navigation callback.
        ARouter.getInstance().build("/PAGE/product/evaluation/detail")
            .withString("KEY_ID", commentInfo.id)
            .navigation(activity, LoginNavigationCallbackImpl())
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page.loadPage(true)
    }

    companion object {
        /**
         * Puts the id under the same key that initData reads.
         */
        fun newInstance(targetId: String): AgentReplyFragment {
            return AgentReplyFragment().apply {
                arguments = bundleOf("KEY_ID" to targetId)
            }
        }
    }
}
