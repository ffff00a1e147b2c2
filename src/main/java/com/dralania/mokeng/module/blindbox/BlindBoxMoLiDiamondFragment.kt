/*
 * Lists a user's items of one kind in a paged, selectable list and lets the user pick items to
 * exchange through a confirmation dialog. Paging goes through MoLiDiamondPager with 100 items per
 * page. The list reloads on pull, on a BlindBoxEvent tagged TAG_BlindBox and when the host changes
 * the sort. The adapter shares mList, so selection lives in each BlindBoxCabinet's isSelect flag,
 * which updateBtn reads back to count picks and enable the confirm button. selectAll mirrors the
 * select-all icon and is kept in step by both the select-all button and item clicks.
 */
package com.dralania.mokeng.module.blindbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.entity.BlindBoxCabinet
import com.dralania.mokeng.app.event.BlindBoxEvent
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.module.blindbox.adapter.BlindBoxDealAdapter
import com.dralania.mokeng.widget.EmptyView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import java.math.BigDecimal

import kotlinx.android.synthetic.main.blindbox_diamond_fragment.*

import org.simple.eventbus.Subscriber

class BlindBoxMoLiDiamondFragment : MySupportFragment<IPresenter>(), BaseQuickAdapter.OnItemClickListener {

    internal var sort = 0
    /**
     * True only while every item is selected; it decides which select-all icon is shown.
     */
    private var selectAll = false
    internal val mList by lazy { mutableListOf<BlindBoxCabinet>() }
    /**
     * Backed by mList itself, so changes made to mList appear after a notify call.
     */
    internal val mAdapter by lazy { BlindBoxDealAdapter(mList,true) }
    internal var type = 12
    internal val page: IPage by lazy { MoLiDiamondPager(this).apply { setPageSize(100) } }
    internal var roleType = 1

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.blindbox_diamond_fragment, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // getInt returns 0 for a missing key, so the defaults of 12 and 1 apply only when no
        // arguments bundle was set at all.
        type = arguments?.getInt("KEY_TYPE") ?: 12
        roleType = arguments?.getInt("KEY_OTHER") ?: 1
        blindbox_deal_all.setOnClickListener {
            // Items take the opposite of the old flag before it flips: if not everything was
            // selected, all become selected; otherwise all are cleared.
            mList.forEach { it.isSelect = !selectAll }
            mAdapter.notifyDataSetChanged()
            selectAll = !selectAll
            GlideArms.with(mContext).load(if (selectAll)
                R.mipmap.ic_select_box_circle_sel else R.mipmap.ic_select_box_circle_nor).into(blindbox_deal_image)
            // false keeps selectAll as just set; only the button's count and enabled state are
            // refreshed.
            updateBtn(false)
        }
        blindbox_deal_btn.setOnClickListener {
            // Only the selected items are passed to the recovery tips dialog.
            val list = ArrayList<BlindBoxCabinet>()
            mList.forEach { if (it.isSelect) list.add(it) }
            BlindBoxRecoveryTipsDialog.newInstance(list,1)
                .show(childFragmentManager, "Dialog_BlindBox_Recovery_Tips")
        }
        blindbox_deal_recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter.setType(3)
        mAdapter.emptyView = EmptyView(mContext).apply {
            setImage(R.mipmap.ic_default_commodity)
            setMsg(getString(R.string.no_dispose_product))
        }
        mAdapter.bindToRecyclerView(blindbox_deal_recycler)
        mAdapter.onItemClickListener = this
        swipeRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // true restarts from the first page, while false fetches the next one.
                page.loadPage(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page.loadPage(false)
            }
        })
        updateBtn(false)
        page.loadPage(true)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) != null && adapter.getItem(position) is BlindBoxCabinet) {
            val cabinet = adapter.getItem(position) as BlindBoxCabinet
            cabinet.isSelect = !cabinet.isSelect
            // Payload 100 asks the adapter for a partial rebind of that row instead of a full one.
            mAdapter.notifyItemChanged(position, 100)
            // true lets updateBtn recompute selectAll from the whole list.
            updateBtn(true)
        } else {
            showToast(R.string.date_error)
        }
    }

    private fun updateBtn(updateBtn: Boolean) {
        var btnEnable = false
        var money = BigDecimal.ZERO
        var count = 0
        if (mList.size > 0) {
            // selectAll starts true and drops to false at the first unselected item, so a single
            // gap unticks select-all. Example: with 3 of 4 items selected, count is 3, the button
            // is enabled and selectAll is false.
            if (updateBtn) selectAll = true
            mList.forEach {
                if (it.isSelect) {
                    count++
                    btnEnable = true
                    money += BigDecimal(it.recoverMoney.toDouble().toString())
                } else {
                    if (updateBtn) selectAll = false
                }
            }
            if (updateBtn) GlideArms.with(mContext).load(if (selectAll)
                R.mipmap.ic_select_box_circle_sel else R.mipmap.ic_select_box_circle_nor).into(blindbox_deal_image)
        }
        // With an empty list or no picks, the button stays disabled and shows redemption_confirm;
        // otherwise it shows exchange_count_confirm with the count.
        blindbox_deal_btn.isEnabled = btnEnable
        blindbox_deal_btn.text = if (count == 0) getString(R.string.redemption_confirm) else
            getString(R.string.exchange_count_confirm, count)
    }

    @Subscriber(tag = "TAG_BlindBox")
    fun recovery(event: BlindBoxEvent) {
        // On this event the list reloads from the first page and the selection UI is reset to
        // nothing picked.
        page.loadPage(true)
        if (selectAll) {
            selectAll = false
            GlideArms.with(mContext).load(R.mipmap.ic_select_box_circle_nor).into(blindbox_deal_image)
        }
        blindbox_deal_btn.isEnabled = false
        blindbox_deal_btn.text = getString(R.string.redemption_confirm)
    }

    fun setSort(sort: Int) {
        this.sort = sort
        // A sort change reloads the list from the first page.
        page.loadPage(true)
    }

    companion object {
        fun newInstance(type: Int, roleType: Int): BlindBoxMoLiDiamondFragment {
            val fragment = BlindBoxMoLiDiamondFragment()
            // The values go into the arguments bundle so that initData can read them back,
            // including after the system recreates the fragment.
            fragment.arguments = bundleOf("KEY_TYPE" to type, "KEY_OTHER" to roleType)
            return fragment
        }
    }

}
