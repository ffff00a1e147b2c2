/*
 * Shows an agent's products through AgentListFragment, using the agent product list request and
 * AgentProductAdapter.
 */
package com.dralania.mokeng.module.agent.fragment

import com.dralania.mokeng.R
import com.dralania.mokeng.app.utils.page.PagedListFragment
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.AgentProduct
import com.dralania.mokeng.module.agent.adapter.AgentProductAdapter

/**
 * description: 代理商商品 (an agent's products in two columns, paged); a tap opens the product's page.
 */
class AgentProductFragment : AgentListFragment<AgentProduct>() {
    /**
     * Shares mData with the base class, so the base class's paged loading fills this adapter.
     */
    override val mAdapter = AgentProductAdapter(mData)
    override val layout = R.layout.agent_fragment_product

    override fun request(params: Map<String, Any>) =
            repositoryManager.obtainRetrofitService(CommonService::class.java).agentProductList(params)

    /**
     * A product with no id gives null, which makes the base class show the data error toast; a
     * missing type becomes -1.
     */
    override fun product(item: AgentProduct) = item.id?.let { it to (item.type ?: -1) }

    companion object {
        /**
         * The agent id travels as the fragment's arguments through ownerArguments.
         */
        fun newInstance(targetId: String) = AgentProductFragment().apply { arguments = PagedListFragment.ownerArguments(targetId) }
    }
}
