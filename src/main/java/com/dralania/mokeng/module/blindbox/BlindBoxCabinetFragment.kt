/*
 * Loads the cabinet items of the fragment's KEY_TYPE into a linear list. Selection lives on the
 * items' isSelect flags, and the deliver button's count is recomputed from those flags after every
 * change. A tap toggles one item and the all button sets every item to the opposite of selectAll.
 * Recover opens the recovery tips dialog with the current selection. Deliver sends the selection
 * as JSON, with the type, to the order page. A TAG_BlindBox event reloads the list, which also
 * resets selectAll.
 */
package com.dralania.mokeng.module.blindbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.OrderService
import com.dralania.mokeng.app.data.entity.BlindBoxCabinet
import com.dralania.mokeng.app.event.BlindBoxEvent
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.blindbox.adapter.BlindBoxDealAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber

/**
 * One tab of the box cabinet: the won items of one kind (KEY_TYPE), selectable one by one or all
 * at once, shipped through the order page or recovered for balance.
 */
class BlindBoxCabinetFragment : MySupportFragment<IPresenter>(), BaseQuickAdapter.OnItemClickListener {

    /**
     * Stays 3 until initData reads KEY_TYPE; that read also falls back to 3 when the fragment has
     * no arguments.
     */
    private var type = 3
    /**
     * Mirrors whether every item is ticked, because the all button flips this value rather than
     * inspecting the items. E.g. with three items, ticking all three by hand sets it true, so one
     * tap on all then unticks every item.
     */
    private var selectAll = false
    private val mList by lazy { mutableListOf<BlindBoxCabinet>() }
    /**
     * Lazy and built over mList, the same list that load refills and selected reads.
     */
    private val mAdapter by lazy { BlindBoxDealAdapter(mList, true) }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.blindbox_cabinet_fragment, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        // getInt yields 0 for an absent key when a bundle exists, so 3 is used only when arguments
        // is null.
        type = arguments?.getInt("KEY_TYPE") ?: 3
        val recycler = requireView().findViewById<RecyclerView>(R.id.blindbox_cabinet_recycler)
        recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter.setType(0)
        mAdapter.bindToRecyclerView(recycler)
        mAdapter.onItemClickListener = this
        requireView().findViewById<View>(R.id.blindbox_cabinet_recover).setOnClickListener {
            // The selection is read at click time, so the dialog receives exactly the items ticked
            // now.
            val list = selected()
            if (list.isEmpty()) showToast(R.string.please_select_product)
            else BlindBoxRecoveryTipsDialog.newInstance(list, 0).show(childFragmentManager, "Dialog_BlindBox_Recovery_Tips")
        }
        load()
    }

    /**
     * Collects the ticked items in display order into a new list. It is empty when nothing is
     * ticked, and both buttons then show the please-select toast.
     */
    private fun selected() = ArrayList<BlindBoxCabinet>().apply { mList.forEach { if (it.isSelect) add(it) } }

    private fun load() {
        ArmsUtils.obtainAppComponentFromContext(mContext).repositoryManager().obtainRetrofitService(OrderService::class.java)
                .orderBoxCabinet(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result ?: emptyList() }
                .subscribe(object : ErrorHandleSubscriber<List<BlindBoxCabinet>>(ArmsUtils.obtainAppComponentFromContext(mContext).rxErrorHandler()) {
                    override fun onNext(t: List<BlindBoxCabinet>) {
                        // The response can arrive after the fragment's view is gone. Returning
                        // then keeps requireView in updateCount from throwing
                        // IllegalStateException.
                        if (view == null) return
                        mList.clear()
                        mList.addAll(t)
                        // The list has just been replaced, so selectAll starts false and the count
                        // is recomputed from the new items' own flags.
                        selectAll = false
                        mAdapter.notifyDataSetChanged()
                        updateCount()
                    }
                })
    }

    private fun updateCount() {
        // The count comes from selected() each time, e.g. two of five ticked puts 2 into the
        // blindbox_deliver_count text.
        requireView().findViewById<TextView>(R.id.blindbox_cabinet_deliver).text =
                getString(R.string.blindbox_deliver_count, selected().size)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A position whose item is not a BlindBoxCabinet, or is null, is ignored.
        val cabinet = adapter.getItem(position) as? BlindBoxCabinet ?: return
        cabinet.isSelect = !cabinet.isSelect
        // Recomputed after every toggle so selectAll is true only while all items are ticked, e.g.
        // ticking the last unticked of three makes it true.
        selectAll = mList.all { it.isSelect }
        // Only the tapped row is redrawn; the count text is refreshed separately below.
        mAdapter.notifyItemChanged(position)
        updateCount()
    }

    @OnClick(R.id.blindbox_cabinet_all, R.id.blindbox_cabinet_deliver)
    fun onClick(view: View) {
        when (view.id) {
            R.id.blindbox_cabinet_all -> {
                // Flips from the current selectAll, not from the items, then writes that value to
                // every item.
                selectAll = !selectAll
                mList.forEach { it.isSelect = selectAll }
                mAdapter.notifyDataSetChanged()
                updateCount()
            }
            R.id.blindbox_cabinet_deliver -> {
                val list = selected()
                if (list.isEmpty()) {
                    showToast(R.string.please_select_product)
                    return
                }
                // The selection travels as a Gson JSON string in KEY_LIST and the cabinet type in
                // KEY_ATTACH. LoginNavigationCallbackImpl is passed as the navigation callback.
                ARouter.getInstance().build("/PAGE/blindBox/order")
                        .withString("KEY_LIST", Gson().toJson(list))
                        .withInt("KEY_ATTACH", type)
                        .navigation(activity, LoginNavigationCallbackImpl())
            }
        }
    }

    /** Recovered or shipped items leave the cabinet, so the list reloads. */
    @Subscriber(tag = "TAG_BlindBox")
    fun refresh(event: BlindBoxEvent) {
        // Any TAG_BlindBox event triggers a full reload, whatever the event holds.
        load()
    }

    companion object {
        /**
         * Puts the type into the arguments as KEY_TYPE, where initData reads it.
         */
        fun newInstance(type: Int): BlindBoxCabinetFragment = BlindBoxCabinetFragment().apply {
            arguments = bundleOf("KEY_TYPE" to type)
        }
    }
}
