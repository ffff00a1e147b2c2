/*
 * Shows an injected adapter's items in a two-column grid with pull-to-refresh and load-more,
 * forwarding user actions to the presenter. setupFragmentComponent injects dependencies such as
 * mAdapter. initData then connects the RecyclerView, adapter, empty view and listeners.
 * lazyLoadData asks the presenter to start loading, and the presenter reports back through
 * showMessage and hideLoading.
 */
package com.dralania.mokeng.module.agent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration
import com.dralania.mokeng.module.agent.adapter.MallAgentAdapter
import com.dralania.mokeng.module.agent.di.DaggerMallAgentComponent
import com.dralania.mokeng.module.agent.di.MallAgentContract
import com.dralania.mokeng.module.agent.di.MallAgentPresenter
import com.dralania.mokeng.widget.EmptyView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.common_layout_recycler.view.*

import javax.inject.Inject

class MallAgentFragment : MySupportFragment<MallAgentPresenter>(),MallAgentContract.View{

    /**
     * lateinit, so reading it before inject(this) runs throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mAdapter: MallAgentAdapter
    @JvmField
    var smartRefreshLayout: SmartRefreshLayout? = null
    @JvmField
    var recycler: RecyclerView? = null

    companion object {
        @JvmStatic
        fun newInstance(): MallAgentFragment {
            return MallAgentFragment()
        }
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerMallAgentComponent
            .builder()
            .view(this)
            .appComponent(appComponent)
            .build()
            .inject(this)
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.common_layout_recycler, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        requireView().recyclerView.run {
            layoutManager = GridLayoutManager(activity, 2)
            // Prevents stacking a second spacing decoration if initData runs again on the same
            // RecyclerView, which would double the gaps.
            if (itemDecorationCount == 0) {
                addItemDecoration(GridSpacingItemDecoration(2, ArmsUtils.dip2px(activity!!, 14f), true))
            }
        }

        mAdapter.bindToRecyclerView(requireView().recyclerView)
        // The adapter shows this view when the list has no items.
        mAdapter.emptyView = EmptyView(activity!!).apply {
            setImage(R.mipmap.ic_default_order_form)
            setMsg("暂无代理商~")
        }

        // Item clicks and refresh/load-more gestures both go to the presenter, so it must
        // implement both listener types.
        mAdapter.onItemClickListener = mPresenter

        requireView().swipeRefresh.setOnRefreshLoadMoreListener(mPresenter)
    }

    override fun lazyLoadData() {
        // The safe call means nothing loads if the presenter is null.
        mPresenter?.init()
    }

    override fun showMessage(message: String) {
        showToast(message)
    }

    override fun hideLoading(complete: Boolean) {
        // requireView throws IllegalStateException once the view is gone, so presenter callbacks
        // must arrive while it exists.
        requireView().swipeRefresh?.hideLoading(complete)
    }
}
