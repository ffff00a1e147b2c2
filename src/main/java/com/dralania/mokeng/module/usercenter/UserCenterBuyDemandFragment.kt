/*
 * Fills the shared list tab with buy demands from ProductService for the user in KEY_ID, shown
 * through ProductBuyDemandAdapter over the base class's mData.
 */
package com.dralania.mokeng.module.usercenter

import androidx.core.os.bundleOf
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.newversion.BuyDemandDetail
import com.dralania.mokeng.module.newversion.adapter.ProductBuyDemandAdapter

/** A user's homepage, 求购 tab: the user's open buy demands. */
class UserCenterBuyDemandFragment : UserCenterListFragment<BuyDemandDetail>() {

    override val mAdapter by lazy { ProductBuyDemandAdapter(mData) }
    override val emptyMsg = "暂无求购~"

    companion object {
        /**
         * KEY_ID is required; the base load reads it with !! and throws without it.
         */
        fun newInstance(userId: String) = UserCenterBuyDemandFragment().apply { arguments = bundleOf("KEY_ID" to userId) }
    }

    override fun request(params: MutableMap<String, Any>) = repositoryManager.obtainRetrofitService(ProductService::class.java).buyDemandUserCenter(params)
}
