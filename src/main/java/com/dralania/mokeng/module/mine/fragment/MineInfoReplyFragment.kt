/*
 * Shows a paginated, pull-to-refresh list of comments for the id passed in the arguments, and
 * opens a comment's detail page when it is tapped. The page object's load callback builds the
 * query, fetches one page through CommonService on an IO thread and, on the main thread, merges
 * the result into mData and updates the SmartRefreshLayout. Refresh and the first lazy load
 * request a fresh page, while load-more appends. initData must run before loading so the adapter,
 * empty view and listeners are attached. Image previews arrive as event-bus events carrying a
 * CommentInfo.
 */
package com.dralania.mokeng.module.mine.fragment

import android.os.Bundle
import android.text.TextUtils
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
import com.luck.picture.lib.entity.LocalMedia
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.CommentInfo
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.agent.adapter.AgentReplyAdapter
import com.dralania.mokeng.widget.EmptyView
import com.dralania.mokeng.widget.photobrowser.PhotoBrowserActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber

class MineInfoReplyFragment : MySupportFragment<IPresenter>(), OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Backing list handed to the adapter; onNext mutates it and then calls notifyDataSetChanged.
     */
    private val mData: MutableList<CommentInfo> by lazy {
       ArrayList<CommentInfo>()
    }
    private val mAdapter:AgentReplyAdapter by lazy {
        AgentReplyAdapter(mData)
    }
    /**
     * Pagination driver whose load callback receives the page number and size for each request.
     */
    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                val map = HashMap<String, Any>()
                map["pageNumber"] = pageNumber
                map["pageSize"] = size
                // The sellerId filter is only sent when targetId has non-blank text, so a missing
                // id queries without it.
                if (targetId.isNullOrBlank().not()) {
                    map["sellerId"] = targetId!!
                }
                // The request is bound to this fragment's lifecycle, and errors go through
                // errorHandler.
                repositoryManager.obtainRetrofitService(CommonService::class.java)
                    .commentList(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .compose(RxLifecycleUtils.bindToLifecycle(this@MineInfoReplyFragment))
                    .subscribe(object : ErrorHandleSubscriber<List<CommentInfo>>(errorHandler) {
                        override fun onNext(commentInfoList: List<CommentInfo>) {
                            // A first-page result replaces the list, and any later page is
                            // appended after the existing items.
                            if (isFirstPage()) {
                                mData.clear()
                            }
                            mData.addAll(commentInfoList)
                            mAdapter.notifyDataSetChanged()
                            requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.apply {
                                // The no-more flag is set when fewer items than a full page
                                // arrive, for example 7 results with a page size of 10.
                                hideLoading(this, commentInfoList.size < pageSize)
                            }
                            // An empty result is reported to the page as unsuccessful.
                            page.finishLoad(commentInfoList.isNotEmpty())
                        }

                        // The page and the refresh layout are reset before the base class forwards
                        // the error to errorHandler.
                        override fun onError(t: Throwable) {
                            page.finishLoad(false)
                            requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.apply {
                                hideLoading(this, false)
                            }
                            super.onError(t)
                        }

                        // Runs after onNext on a normal finish, so the refresh layout is hidden
                        // again with no no-more flag.
                        override fun onComplete() {
                            super.onComplete()
                            page.finishLoad()
                            requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.apply {
                                hideLoading(this, false)
                            }
                        }
                    })
            }
        }
    }
    /**
     * Seller id read from the arguments in initData and used by the page's load callback.
     */
    private var targetId: String? = null

    override fun initView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.common_layout_recycler, parent, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The arguments are required, and newInstance sets them under the same key.
        targetId = arguments!!.getString("KEY_ID")
        // With an empty id, view setup stops here, so the adapter, empty view and refresh listener
        // are not attached.
        if (TextUtils.isEmpty(targetId)) return

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(requireView().findViewById(R.id.recyclerView))
        val emptyView = EmptyView(activity!!)
        emptyView.setImage(R.mipmap.ic_default_evaluate)
        emptyView.setMsg("暂无评价~")
        mAdapter.emptyView = emptyView
        mAdapter.onItemClickListener = this
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setOnRefreshLoadMoreListener(this)
    }

    override fun lazyLoadData() {
        page.loadPage(true)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page.loadPage(true)
    }

    /**
     * 图片预览事件
     */
    @Subscriber
    fun showImageEvent(dynamicInfo: CommentInfo) {
        // Turns each picture URL of the comment into a LocalMedia entry in the same order.
        val previewImages: MutableList<LocalMedia> = ArrayList()
        for (path in dynamicInfo.picUrls) {
            val media = LocalMedia()
            media.path = path
            // Only the lowercase and uppercase suffixes are matched, so a mixed-case ".Gif" keeps
            // the default picture type.
            if (path.endsWith("gif") || path.endsWith("GIF")) {
                media.pictureType = "image/gif"
            }
            previewImages.add(media)
        }
        // The browser opens at the comment's position field.
        PhotoBrowserActivity.start(activity!!, previewImages, dynamicInfo.position)
    }

    companion object {
        fun newInstance(targetId: String): MineInfoReplyFragment {
            val fragment = MineInfoReplyFragment()
            // The id is stored under "KEY_ID", which initData reads back.
            fragment.arguments = bundleOf("KEY_ID" to targetId)
            return fragment
        }

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A null item or one that is not a CommentInfo falls through to the error toast instead of
        // navigating.
        if (adapter.getItem(position) != null && adapter.getItem(position) is CommentInfo) {
            val data = adapter.getItem(position) as CommentInfo?
            ARouter.getInstance()
                .build("/PAGE/product/evaluation/detail")
                .withString("KEY_ID", data!!.id)
                .navigation(activity, LoginNavigationCallbackImpl())
        } else {
            // Toast text shown when the tapped item is missing or has the wrong type.
            showToast("数据错误")
        }
    }
}
