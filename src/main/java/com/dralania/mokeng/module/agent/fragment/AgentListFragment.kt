package com.dralania.mokeng.module.agent.fragment

import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration2
import com.dralania.mokeng.app.utils.page.PagedListFragment
import com.dralania.mokeng.widget.EmptyView

/**
 * description: an agent's products in two columns, paged (代理商商品 / 代理商推荐); a tap opens the product's page.
 * The tabs name their layout, request and rows; their checked-in bindings set the two views.
 */
abstract class AgentListFragment<T> : PagedListFragment<T>() {
    /** The row's product id and type, or null when it has no id. */
    protected abstract fun product(item: T): Pair<String, Int>?

    override fun setUpList() {
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.addItemDecoration(GridSpacingItemDecoration2(ArmsUtils.dip2px(activity!!, 14f)))
        mAdapter.setEmptyView(EmptyView(activity!!).apply {
            setImage(R.mipmap.ic_default_commodity)
            setMsg("暂无商品~")
        })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        @Suppress("UNCHECKED_CAST")
        val product = (adapter.getItem(position) as? T)?.let { product(it) }
        if (product == null) {
            showToast(activity, "数据错误")
            return
        }
        PageUtils.productJumpCheck(activity, product.first, product.second)
    }
}
