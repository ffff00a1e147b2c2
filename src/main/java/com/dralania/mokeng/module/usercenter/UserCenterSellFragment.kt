/*
 * Supplies the shared user-center list fragment with the on-sale adapter, the empty message and
 * the request. It adds a rule that reloads the list when the homepage's product count changes.
 */
package com.dralania.mokeng.module.usercenter

import androidx.core.os.bundleOf
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.UserHomePageNum
import com.dralania.mokeng.app.data.entity.newversion.UserCenterSell

/** A user's homepage, 在售 tab: what the user sells; the page's counts (setData) reload it when they change. */
class UserCenterSellFragment : UserCenterListFragment<UserCenterSell>() {

    override val mAdapter by lazy { UserCenterSellAdapter(mData) }
    override val emptyMsg = "暂无在售商品~"
    private var shownNum = -1

    companion object {
        fun newInstance(userId: String, self: Boolean) = UserCenterSellFragment().apply {
            arguments = bundleOf("KEY_ID" to userId, "KEY_BOOLEAN" to self)
        }
    }

    override fun request(params: MutableMap<String, Any>) = repositoryManager.obtainRetrofitService(CommonService::class.java).userCenterSell(params)

    override fun setData(data: Any?) {
        val num = (data as UserHomePageNum).productNum
        // Reloads only when productNum differs from the last count and the view exists. The first
        // call always differs from -1, so counts of 0 and then 0 load once.
        if (num != shownNum && view != null) load()
        shownNum = num
    }
}
