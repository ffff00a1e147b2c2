/*
 * Shows a two-column staggered grid of products loaded page by page from the studio prototype
 * product service, filtered by a prototype id and a filter type that newInstance stores in the
 * arguments. initData reads those arguments and wires the RecyclerView, adapter, empty view and
 * refresh layout, so it must run before any load. lazyLoadData, onRefresh and onLoadMore all go
 * through the Page1-based pager, whose load callback sends the request. Results land in mData, the
 * list the adapter reads, which onNext replaces on the first page and appends to otherwise. Item
 * taps open a product; child taps open a user, agent or studio page according to userRole.
 */
package com.dralania.mokeng.module.studio.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.AgentInfo
import com.dralania.mokeng.app.data.entity.ProductInfo
import com.dralania.mokeng.app.data.entity.StudioInfo
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration3
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.product.adapter.ProductAdapter
import com.dralania.mokeng.widget.EmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

class SeeSeeFragment : MySupportFragment<IPresenter>(),
        OnRefreshLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Both fields are filled from arguments in initData and read again by every page request.
     */
    private var filterType: Int = 0
    private var protoId: String? = null

    /**
     * The same list instance is given to ProductAdapter, so changing it and calling
     * notifyDataSetChanged is how the grid updates.
     */
    private val mData: MutableList<ProductInfo> by lazy {
        ArrayList<ProductInfo>()
    }
    private val mAdapter by lazy {
        ProductAdapter(mData)
    }
    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                val params = hashMapOf<String, Any>()
                params["filterType"] = filterType
                params["pageNumber"] = pageNumber
                params["pageSize"] = size
                // A null or empty protoId is sent as the number 0 rather than a string; for
                // example, newInstance(null, 1) requests protoId 0 with filterType 1.
                params["protoId"] = if (protoId.isNullOrEmpty()) 0 else protoId!!

                // The request runs on the io scheduler and results arrive on the main thread,
                // which is why onNext can change mData and touch views directly.
                repositoryManager.obtainRetrofitService(CommonService::class.java)
                        .studioPrototypeProduct(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { it.result }
                        .subscribe(object : ErrorHandleSubscriber<List<ProductInfo>>(errorHandler) {
                            override fun onNext(list: List<ProductInfo>) {
                                // On the first page the old rows are cleared, so a refresh
                                // replaces the list instead of appending duplicates.
                                if (isFirstPage()) {
                                    mData.clear()
                                }
                                mData.addAll(list)
                                mAdapter.notifyDataSetChanged()
                                // The fragment's view may already be gone when the response
                                // arrives; the safe call then skips hiding the loader. The second
                                // argument is true when the page came back short of pageSize, for
                                // example 7 items with a pageSize of 10.
                                this@SeeSeeFragment.view?.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.apply {
                                    hideLoading(this, list.size < pageSize)
                                }
                                // The pager is told whether this page had any items at all.
                                page.finishLoad(list.isNotEmpty())
                            }

                            override fun onError(t: Throwable) {
                                // Loading state is reset before super passes the error to
                                // errorHandler.
                                page.finishLoad(false)
                                this@SeeSeeFragment.view?.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.apply {
                                    hideLoading(this, false)
                                }
                                super.onError(t)
                            }

                            override fun onComplete() {
                                super.onComplete()
                                // finishLoad() runs here with no argument, after onNext has
                                // already called it with a flag.
                                page.finishLoad()
                                this@SeeSeeFragment.view?.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.apply {
                                    hideLoading(this, false)
                                }
                            }
                        })

            }
        }
    }

    override fun initView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.agent_reply_fragment, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // arguments!! throws if the fragment was created without arguments, so it is expected to
        // come from newInstance; KEY_TYPE falls back to 0.
        arguments!!.let {
            protoId = it.getString("KEY_ID")
            filterType = it.getInt("KEY_TYPE",0)
        }

        val staggeredGridLayoutManager = StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL
        )
        // GAP_HANDLING_NONE keeps the layout manager from moving items between the two columns on
        // its own.
        staggeredGridLayoutManager.gapStrategy =
                StaggeredGridLayoutManager.GAP_HANDLING_NONE
        view!!.findViewById<RecyclerView>(R.id.agent_reply_recycler).layoutManager =
                staggeredGridLayoutManager
        // The spacing values are given in dp, 14 and 10, and are converted to pixels for the
        // current screen density.
        view!!.findViewById<RecyclerView>(R.id.agent_reply_recycler).addItemDecoration(
                GridSpacingItemDecoration3(
                        ArmsUtils.dip2px(activity!!, 14f), ArmsUtils.dip2px(activity!!, 10f)
                )
        )
        view!!.findViewById<RecyclerView>(R.id.agent_reply_recycler).setHasFixedSize(true)
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        view!!.findViewById<RecyclerView>(R.id.agent_reply_recycler).itemAnimator = null
        //解决瀑布流加载刷新对顶问题
        view!!.findViewById<RecyclerView>(R.id.agent_reply_recycler).addOnScrollListener(object :
                RecyclerView.OnScrollListener() {


            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // One slot per span. When scrolling stops and item 1 is the first completely
                // visible item in either column, the item decorations are recomputed.
                val into = IntArray(2)
                staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(into);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (into[0] == 1 || into[1] == 1)) {
                    recyclerView.invalidateItemDecorations();
                }

            }
        })
        // The adapter is bound first; the empty view set next is shown when mData has no items.
        mAdapter.bindToRecyclerView(view!!.findViewById(R.id.agent_reply_recycler))
        mAdapter.emptyView = EmptyView(activity!!).apply {
            setImage(R.mipmap.ic_default_commodity)
            setMsg("暂无商品~")
        }
        mAdapter.onItemClickListener = this
        mAdapter.onItemChildClickListener = this
        // This fragment handles both pull-to-refresh and load-more, and each calls page.loadPage.
        view!!.findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setOnRefreshLoadMoreListener(this)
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

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The toast and early return happen only when getItem returns null, because a null item is
        // never a ProductInfo.
        if (adapter.getItem(position) == null && adapter.getItem(position) !is ProductInfo) {
            showToast(this,"数据错误")
            return
        }
        // The product id is handed to PageUtils.productJumpCheck together with the hosting
        // activity.
        val info = adapter.getItem(position) as ProductInfo?
        PageUtils.productJumpCheck(activity,info!!.id)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) == null && adapter.getItem(position) !is ProductInfo) {
            showToast(this,"数据错误")
            return
        }
        val info = adapter.getItem(position) as ProductInfo?
        info!!.also {
            // userRole 0 opens the user information page through the login navigation callback.
            // Roles 1 and 2 build an AgentInfo or StudioInfo from publishTargetId and userId for
            // the agent or studio home page. Any other role does nothing.
            if (it.userRole == 0) {
                ARouter.getInstance().build("/PAGE/mine/information")
                        .withString("KEY_ID", it.userId)
                        .navigation(activity, LoginNavigationCallbackImpl())
            } else if (it.userRole == 1) {
                val agentInfo = AgentInfo()
                agentInfo.id = it.publishTargetId
                agentInfo.userId = it.userId
                ARouter.getInstance().build("/PAGE/agent/home")
                        .withObject("KEY_OBJECT", agentInfo)
                        .navigation()
            } else if (it.userRole == 2) {
                val studioInfo = StudioInfo()
                studioInfo.id = it.publishTargetId
                studioInfo.userId = it.userId
                ARouter.getInstance().build("/PAGE/studio/home")
                        .withObject("KEY_OBJECT", studioInfo)
                        .navigation()
            }
        }
    }


    companion object {
        /**
         * The arguments are stored under the same KEY_ID and KEY_TYPE keys that initData reads
         * back.
         */
        fun newInstance(protoId:String?,filterType: Int): SeeSeeFragment {
            return SeeSeeFragment()
                    .apply {
                        arguments = bundleOf("KEY_ID" to protoId, "KEY_TYPE" to filterType)
                    }
        }
    }
}
