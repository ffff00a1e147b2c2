package com.dralania.mokeng.module.agent.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import butterknife.BindView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.AgentProduct
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration2
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.agent.adapter.AgentProductAdapter
import com.dralania.mokeng.widget.EmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * description: 代理商商品 (an agent's products in two columns, paged); a tap opens the product's page.
 */
class AgentProductFragment : MySupportFragment<IPresenter>(), OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.swipeRefresh)
    lateinit var smartRefreshLayout: SmartRefreshLayout
    @BindView(R.id.agent_product_recycler)
    lateinit var recyclerView: RecyclerView

    private val mData = mutableListOf<AgentProduct>()
    private val mAdapter = AgentProductAdapter(mData)
    private var targetId: String? = null

    private val page = object : Page1() {
        override fun load(pageNumber: Int, limit: Int) {
            val id = targetId ?: return
            repositoryManager.obtainRetrofitService(CommonService::class.java)
                    .agentProductList(mapOf("targetId" to id, "pageNumber" to pageNumber, "pageSize" to limit))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .compose(RxLifecycleUtils.bindToLifecycle(this@AgentProductFragment))
                    .subscribe(object : ErrorHandleSubscriber<List<AgentProduct>>(errorHandler) {
                        override fun onNext(list: List<AgentProduct>) {
                            if (isFirstPage) mData.clear()
                            mData.addAll(list)
                            mAdapter.notifyDataSetChanged()
                            smartRefreshLayout.finishRefresh()
                            if (list.size < pageSize) smartRefreshLayout.finishLoadMoreWithNoMoreData() else smartRefreshLayout.finishLoadMore()
                            finishLoad(list.isNotEmpty())
                        }

                        override fun onError(t: Throwable) {
                            finishLoad(false)
                            smartRefreshLayout.finishRefresh()
                            smartRefreshLayout.finishLoadMore()
                            super.onError(t)
                        }
                    })
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.agent_fragment_product, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        targetId = arguments?.getString("KEY_ID")
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.addItemDecoration(GridSpacingItemDecoration2(ArmsUtils.dip2px(activity!!, 14f)))
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setEmptyView(EmptyView(activity!!).apply {
            setImage(R.mipmap.ic_default_commodity)
            setMsg("暂无商品~")
        })
        mAdapter.onItemClickListener = this
        smartRefreshLayout.setOnRefreshLoadMoreListener(this)
        page.loadPage(true)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page.loadPage(true)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as? AgentProduct
        if (item?.id == null) {
            showToast(activity, "数据错误")
            return
        }
        PageUtils.productJumpCheck(activity, item.id!!, item.type ?: -1)
    }

    companion object {
        /** The agent's id goes under "KEY_ID". */
        fun newInstance(targetId: String) = AgentProductFragment().apply {
            arguments = Bundle().apply { putString("KEY_ID", targetId) }
        }
    }
}
