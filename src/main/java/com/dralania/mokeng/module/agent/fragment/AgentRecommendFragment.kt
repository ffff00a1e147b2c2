/*
 * Shows the products an agent recommends through AgentListFragment, using the agent top product
 * request and ProductAdapter.
 */
package com.dralania.mokeng.module.agent.fragment

import com.dralania.mokeng.R
import com.dralania.mokeng.app.utils.page.PagedListFragment
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.ProductInfo
import com.dralania.mokeng.module.product.adapter.ProductAdapter

/**
 * description: 代理商推荐 (the products an agent recommends, in two columns, paged); a tap opens the product's page.
 */
class AgentRecommendFragment : AgentListFragment<ProductInfo>() {
    /**
     * Shares mData with the base class, so its paged loading fills this adapter.
     */
    override val mAdapter = ProductAdapter(mData)
    override val layout = R.layout.agent_fragment_recommend

    override fun request(params: Map<String, Any>) =
            repositoryManager.obtainRetrofitService(ProductService::class.java).agentTopProductList(params)

    /**
     * Always returns a pair and never null, so a tap on a row always goes to productJumpCheck.
     */
    override fun product(item: ProductInfo) = item.id to item.type

    companion object {
        /**
         * The agent id travels as the fragment's arguments through ownerArguments.
         */
        fun newInstance(targetId: String) = AgentRecommendFragment().apply { arguments = PagedListFragment.ownerArguments(targetId) }
    }
}
