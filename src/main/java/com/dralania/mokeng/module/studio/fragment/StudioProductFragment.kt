package com.dralania.mokeng.module.studio.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.StudioPrototype
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.app.utils.page.PageSubscriber
import com.dralania.mokeng.module.studio.adapter.StudioNewAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * description: 工作室作品 (a studio's prototypes, paged); a tap opens the prototype's page (/PAGE/prssoduct).
 */
class StudioProductFragment : MySupportFragment<IPresenter>(), OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.swipeRefresh)
    lateinit var smartRefreshLayout: SmartRefreshLayout
    @BindView(R.id.studio_product_recycler)
    lateinit var recyclerView: RecyclerView

    private val mData = mutableListOf<StudioPrototype>()
    private val mAdapter = StudioNewAdapter(mData)
    private var targetId: String? = null

    private val page = object : Page1() {
        override fun load(pageNumber: Int, limit: Int) {
            val id = targetId ?: return
            repositoryManager.obtainRetrofitService(UserService::class.java)
                    .studioPrototypeList(mapOf("targetId" to id, "pageNumber" to pageNumber, "pageSize" to limit))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .compose(RxLifecycleUtils.bindToLifecycle(this@StudioProductFragment))
                    .subscribe(PageSubscriber(errorHandler, this, mData, mAdapter, smartRefreshLayout))
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.studio_fragment_product, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        targetId = arguments?.getString("KEY_ID")
        recyclerView.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(recyclerView)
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
        val item = adapter.getItem(position) as? StudioPrototype
        if (item == null) {
            showToast(activity, "数据错误")
            return
        }
        ARouter.getInstance().build("/PAGE/prssoduct").withString("KEY_ID", item.id).navigation()
    }

    companion object {
        /** The studio id goes under "KEY_ID". */
        fun newInstance(targetId: String) = StudioProductFragment().apply {
            arguments = Bundle().apply { putString("KEY_ID", targetId) }
        }
    }
}
