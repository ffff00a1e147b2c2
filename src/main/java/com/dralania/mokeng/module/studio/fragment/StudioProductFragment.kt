/*
 * Shows one studio's prototypes as a vertical list, built on PagedListFragment. The adapter is
 * given the inherited mData list, and request sends the base class's parameter map to
 * studioPrototypeList. A tapped row is read back from the adapter and its id is handed to the
 * router.
 */
package com.dralania.mokeng.module.studio.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.StudioPrototype
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.page.PagedListFragment
import com.dralania.mokeng.module.studio.adapter.StudioNewAdapter

/**
 * description: 工作室作品 (a studio's prototypes, paged); a tap opens the prototype's page (/PAGE/prssoduct).
 */
class StudioProductFragment : PagedListFragment<StudioPrototype>() {
    /**
     * The adapter is built with the inherited mData list when the fragment is constructed, before
     * any view exists.
     */
    override val mAdapter = StudioNewAdapter(mData)
    override val layout = R.layout.studio_fragment_product

    /**
     * The map is forwarded unchanged, so the paging and owner keys are whatever the base class
     * puts into it.
     */
    override fun request(params: Map<String, Any>) =
            repositoryManager.obtainRetrofitService(UserService::class.java).studioPrototypeList(params)

    override fun setUpList() {
        recyclerView.layoutManager = LinearLayoutManager(activity)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The as? cast turns a missing or wrongly typed item into null, which shows 数据错误 instead
        // of throwing.
        val item = adapter.getItem(position) as? StudioPrototype
        if (item == null) {
            showToast(activity, "数据错误")
            return
        }
        ARouter.getInstance().build("/PAGE/prssoduct").withString("KEY_ID", item.id).navigation()
    }

    companion object {
        /** The studio id goes under "KEY_ID". */
        fun newInstance(targetId: String) = StudioProductFragment().apply { arguments = ownerArguments(targetId) }
    }
}
