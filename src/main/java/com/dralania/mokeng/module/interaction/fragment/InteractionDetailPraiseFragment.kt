/*
 * Shows a paged list of praise records (Reply items) for one interaction, whose id is stored in
 * the fragment arguments by newInstance. initData reads that id, sets up the RecyclerView,
 * adapter, empty view and load-more listener, then requests the first page. The lazy page object
 * sends each request through TopicService with Rx and fills the shared mList before notifying
 * mAdapter. onLoadMore and setData only ask that same page object to load. Clicking a child view
 * in a row opens a page chosen from that row's user role and ids.
 */
package com.dralania.mokeng.module.interaction.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.interaction.adapter.InteractionPraiseAdapter
import com.dralania.mokeng.widget.EmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * 互动点赞详情
 */
class InteractionDetailPraiseFragment : MySupportFragment<IPresenter>(), OnLoadMoreListener,
        BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Read from the arguments in initData; when present, it is sent as targetId on every request.
     */
    private var interactionId: String? = null
    private val mList by lazy { mutableListOf<Reply>() }
    private val mAdapter by lazy { InteractionPraiseAdapter(mList) }

    companion object {
        /**
         * Keeps the id under "KEY_ID", which initData reads back; a null id makes initData return
         * before any list setup or loading.
         */
        fun newInstance(interactionId: String?): InteractionDetailPraiseFragment {
            val fragment = InteractionDetailPraiseFragment()
            val args = bundleOf("KEY_ID" to interactionId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.newproto_fragment_reserve, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The !! throws if the fragment was created without arguments. An empty id stops here, so
        // the list stays unbound and nothing is fetched.
        interactionId = arguments!!.getString("KEY_ID")
        if (TextUtils.isEmpty(interactionId)) return
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(requireView().findViewById(R.id.recyclerView))
        mAdapter.setEmptyView(EmptyView(activity!!).apply { setMsg(getString(R.string.no_praise)) })
        mAdapter.setOnItemChildClickListener(this)
        // Pull-to-refresh is turned off, so only load-more and setData can trigger further
        // requests.
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)
                .setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setOnLoadMoreListener(this)
        page.loadPage(true)
    }


    override fun setData(data: Any?) {
        super.setData(data)
        // Reloads from the first page, so a successful reply replaces the current list rather than
        // adding to it.
        page.loadPage(true)
    }

    /**
     * pageSize is set to 1000 after construction, so one request usually covers the whole list.
     */
    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                val map = hashMapOf<String, Any>()
                map["pageNumber"] = pageNumber
                map["pageSize"] = size
                // targetId is sent only when the id is not blank; otherwise the request carries
                // just pageNumber and pageSize.
                if (!interactionId.isNullOrBlank()) {
                    map["targetId"] = interactionId!!
                }
                repositoryManager.obtainRetrofitService(TopicService::class.java)
                        .dynamicPraiseList(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { it.result }
                        .compose(RxLifecycleUtils.bindToLifecycle(this@InteractionDetailPraiseFragment))
                        .subscribe(object : ErrorHandleSubscriber<List<Reply>>(errorHandler) {
                            override fun onNext(praiseList: List<Reply>) {
                                // Clearing only on the first page makes a reload replace the list,
                                // while load-more pages are appended.
                                if (isFirstPage) mList.clear()
                                mList.addAll(praiseList)
                                mAdapter.notifyDataSetChanged()
                                // Passes true when the batch is smaller than pageSize, for example
                                // 40 items against 1000.
                                requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(praiseList.size < pageSize)
                                // Reports success only for a non-empty batch, so an empty later
                                // page counts as not loaded.
                                finishLoad(praiseList.isNotEmpty())
                            }

                            override fun onError(t: Throwable) {
                                // The page is finished as failed before the base handler processes
                                // the error.
                                finishLoad(false)
                                requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(false)
                                super.onError(t)
                            }

                            override fun onComplete() {
                                super.onComplete()
                                // Called after onNext, so finishLoad runs a second time, here with
                                // no argument.
                                finishLoad()
                            }
                        })
            }
        }.apply { pageSize = 1000 }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }


    //条目中子view的点击事件
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        (adapter.getItem(position) as? Reply)?.apply {
            // Uses the clicked Reply's userRole, userId and publishTargetId; as? skips items that
            // are not a Reply.
            PageUtils.roleJumpRouter(activity, userRole, userId, publishTargetId)
        }
    }
}
