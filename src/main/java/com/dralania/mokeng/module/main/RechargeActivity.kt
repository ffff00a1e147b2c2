/*
 * Amounts are fetched again on every onResume. Each non-empty fetch adds a custom entry after the
 * server's amounts and marks the entry at checkedPosition. checkedPosition survives reloads and is
 * reset when it falls outside the new list. The recharge button pays mList[checkedPosition].
 * Tapping the custom entry opens a numeric input dialog instead of selecting it. onEvent takes the
 * typed value and opens the same payment dialog with it.
 */
package com.dralania.mokeng.module.main

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.RechargeAmount
import com.dralania.mokeng.app.data.entity.RechargeConfig
import com.dralania.mokeng.module.main.adapter.RechargeAmountAdapter
import com.dralania.mokeng.widget.CommonAlertDialog
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber

/**
 * 充值 (/PAGE/base/recharge): the balance recharge amounts (rechargeConfig type 0) in a grid with a
 * trailing custom entry; the checked amount, or a typed one, is paid through RechargePayDialog.
 */
class RechargeActivity : MySupportActivity<IPresenter>(), BaseQuickAdapter.OnItemClickListener {
    /**
     * This is the index in mList of the selected amount. It always stays below the server list's
     * size, so it never points at the custom entry.
     */
    private var checkedPosition = 0
    private val mList: MutableList<RechargeAmount> by lazy { ArrayList<RechargeAmount>() }
    private val mAdapter: RechargeAmountAdapter by lazy { RechargeAmountAdapter(mList) }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.recharge_activity

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.header_title).text = getString(R.string.recharge)
        findViewById<View>(R.id.header_left).setOnClickListener { finish() }
        val recycler = findViewById<RecyclerView>(R.id.recharge_recycler)
        // The grid has three columns.
        recycler.layoutManager = GridLayoutManager(activity, 3)
        mAdapter.bindToRecyclerView(recycler)
        mAdapter.onItemClickListener = this
        findViewById<View>(R.id.recharge_recharge).setOnClickListener {
            // With an empty list the button does nothing, so mList[checkedPosition] is never read
            // out of range.
            if (mList.isNotEmpty()) RechargePayDialog.newInstance(mList[checkedPosition], 0).show(supportFragmentManager, "Dialog_Recharge_Pay")
        }
    }

    /**
     * The amounts reload every time the page comes back to the front.
     */
    override fun onResume() {
        super.onResume()
        repositoryManager.obtainRetrofitService(UserService::class.java)
            .rechargeConfig(0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<RechargeConfig>(errorHandler) {
                override fun onNext(rechargeConfig: RechargeConfig) {
                    // The list is cleared first. An empty config therefore leaves an empty grid
                    // and a button that does nothing.
                    mList.clear()
                    if (rechargeConfig.configList.isNotEmpty()) {
                        // The selection is checked against the server's size before the custom
                        // entry is added. For example, a selection at 4 with 3 returned amounts
                        // resets to 0.
                        if (checkedPosition >= rechargeConfig.configList.size) checkedPosition = 0
                        // The custom entry carries the custom string as its money, and onItemClick
                        // recognises it by that.
                        rechargeConfig.configList.add(RechargeAmount(getString(R.string.custom), getString(R.string.custom), getString(R.string.custom), false))
                        // The check flag is set on the fetched list before its items are copied
                        // into mList.
                        rechargeConfig.configList[checkedPosition].check = true
                        mList.addAll(rechargeConfig.configList)
                    }
                    mAdapter.notifyDataSetChanged()
                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Any entry whose money is not the custom string is a real amount and becomes the single
        // checked one.
        if (getString(R.string.custom) != mList[position].money) {
            checkedPosition = position
            // Exactly one entry, the tapped one, ends up checked.
            mList.forEachIndexed { index, it -> it.check = index == position }
            mAdapter.notifyDataSetChanged()
        } else {
            // The edit dialog's input type is TYPE_CLASS_NUMBER, which limits its keyboard to
            // digits.
            CommonAlertDialog.builder(activity).setTitle(getString(R.string.recharge)).setMsg(getString(R.string.fill_in_recharge_amount))
                .setTitleType(1).setEditModel(true).setEditResult(true).setEditInputType(InputType.TYPE_CLASS_NUMBER).setPositiveButton(null).build()
                .show()
        }
    }

    /** The typed amount from the custom entry's dialog. */
    @Subscriber(tag = "edit_result")
    fun onEvent(event: String) {
        // The event text becomes the amount of a new custom RechargeAmount, passed through as
        // typed.
        RechargePayDialog.newInstance(RechargeAmount(getString(R.string.custom), getString(R.string.custom), event, false), 0).show(supportFragmentManager, "Dialog_Recharge_Pay")
    }
}
