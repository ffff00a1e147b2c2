/*
 * Loads and shows one post's comments with no presenter, calling TopicService through the
 * fragment's repository manager. A Page1 pager sends page number, size, sort filter and post id.
 * It flattens each comment and its replies into mList and redraws the adapter. Refresh is off, so
 * load more pages onward and setData restarts from the first page. Child taps open a commenter's
 * page or praise a comment in place once the server answers.
 */
package com.dralania.mokeng.module.interaction.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.app.data.entity.ReplyTotal
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.interaction.adapter.InteractionReplyAdapter
import com.dralania.mokeng.widget.EmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * The comments of one post (/reply/getListV3): each comment row followed by its first replies.
 * setData(filter) reloads in the order of the detail page's filter tabs: 0 default, 1 latest,
 * 2 earliest.
 */
class InteractionDetailCommentFragment : MySupportFragment<IPresenter>(), BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Read from KEY_ID in initData. When it is null, targetId is left out of the request.
     */
    private var interactionId: String? = null
    /**
     * Sent as sort. If setData runs before the view exists, the filter is only stored, and
     * initData's first load uses it.
     */
    private var filter = 0
    /**
     * Holds comment rows and reply rows together, and is the list mAdapter draws.
     */
    private val mList = mutableListOf<Reply>()
    private val mAdapter by lazy { InteractionReplyAdapter(mList) }

    companion object {
        /**
         * The id is stored under KEY_ID, and a null id is allowed.
         */
        fun newInstance(interactionId: String?): InteractionDetailCommentFragment =
            InteractionDetailCommentFragment().apply { arguments = bundleOf("KEY_ID" to interactionId) }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.newproto_fragment_reserve, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        // requireArguments throws if the fragment has no arguments, so create it through
        // newInstance.
        interactionId = requireArguments().getString("KEY_ID")
        val recycler = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(recycler)
        // Shown while mList is empty.
        mAdapter.emptyView = EmptyView(requireActivity()).apply { setMsg(getString(R.string.no_content)) }
        mAdapter.onItemChildClickListener = this
        // Pull to refresh is off; reloading from the top happens only through setData.
        refresh().setEnableRefresh(false)
        refresh().setOnLoadMoreListener { page.loadPage(false) }
        page.loadPage(true)
    }

    /**
     * The layout is looked up on every call, so it needs a live view.
     */
    private fun refresh() = requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)

    override fun setData(data: Any?) {
        // Anything that isn't an Int, including null, means filter 0.
        filter = data as? Int ?: 0
        // Without a view there is nothing to redraw; initData's load later uses the stored filter.
        if (view != null) page.loadPage(true)
    }

    /** A comment, then its replies; the last reply shown carries how many more there are. */
    private fun flatten(top: Reply): List<Reply> {
        // itemType 0 marks a comment row and 1 a reply row under it.
        val rows = mutableListOf(top.apply { itemType = 0 })
        top.hotCommend.forEachIndexed { i, child ->
            child.itemType = 1
            // Every reply gets the parent's moreReplyCount, but only the last one is flagged
            // isLastData. Three replies give the rows comment, r0, r1, r2 (last); a comment with
            // no replies gives just one row.
            child.isLastData = i == top.hotCommend.size - 1
            child.moreReplyCount = top.moreReplyCount
            rows += child
        }
        return rows
    }

    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                val map = hashMapOf<String, Any>("pageNumber" to pageNumber, "pageSize" to size, "sort" to filter)
                // targetId is left out of the map when the id is null.
                interactionId?.let { map["targetId"] = it }
                repositoryManager.obtainRetrofitService(TopicService::class.java).replyList(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .compose(RxLifecycleUtils.bindToLifecycle(this@InteractionDetailCommentFragment))
                    .subscribe(object : ErrorHandleSubscriber<ReplyTotal>(errorHandler) {
                        override fun onNext(total: ReplyTotal) {
                            // A first page replaces the rows, and later pages append each
                            // comment's flattened rows. Paging counts comments, not rows: with
                            // pageSize 10 and ten comments of two replies each, 30 rows are added
                            // and the load isn't complete.
                            if (isFirstPage) mList.clear()
                            total.records.forEach { mList += flatten(it) }
                            // A full redraw also covers the first page's clear-then-fill case.
                            mAdapter.notifyDataSetChanged()
                            refresh()?.hideLoading(total.records.size < pageSize)
                            finishLoad(total.records.isNotEmpty())
                        }

                        // Fails the load and leaves load more open, then lets the error handler
                        // report.
                        override fun onError(t: Throwable) {
                            finishLoad(false)
                            refresh()?.hideLoading(false)
                            super.onError(t)
                        }
                    })
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val reply = adapter.getItem(position) as? Reply ?: return
        when (view.id) {
            // The commenter's avatar or name opens their page by role.
            R.id.reply_detail_item_avatar, R.id.reply_detail_item_name ->
                PageUtils.roleJumpRouter(activity, reply.userRole, reply.userId, reply.publishTargetId)
            R.id.reply_detail_item_praise_layout -> {
                // Login is checked in the app component's extras cache under the kept UserInfo
                // key. If no user is there, the method returns before any request.
                if (ArmsUtils.obtainAppComponentFromContext(requireContext()).extras().get(IntelligentCache.getKeyOfKeep("UserInfo")) == null) {
                    LoginNavigationCallbackImpl.login()
                    return
                }
                // type 0 is sent for a reply, while posts use 1.
                repositoryManager.obtainRetrofitService(TopicService::class.java)
                    .dynamicPraise(hashMapOf("targetId" to reply.id, "type" to 0))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { true }
                    .compose(RxLifecycleUtils.bindToLifecycle(this))
                    .subscribe(object : ErrorHandleSubscriber<Boolean>(errorHandler) {
                        override fun onNext(t: Boolean) {
                            // Unpraised gains one and animates; praised loses one only while the
                            // count is above zero.
                            if (reply.isPraise == 0) {
                                reply.praiseNum += 1
                                reply.isPlayAnimation = true
                            } else if (reply.praiseNum > 0) reply.praiseNum -= 1
                            // 1 - isPraise turns 0 into 1 and 1 into 0.
                            reply.isPraise = 1 - reply.isPraise
                            // The click position excludes headers, so the header count is added
                            // for the RecyclerView position.
                            mAdapter.notifyItemChanged(position + mAdapter.headerLayoutCount)
                        }
                    })
            }
        }
    }
}
