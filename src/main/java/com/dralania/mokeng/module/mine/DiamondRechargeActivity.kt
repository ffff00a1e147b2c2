/*
 * Shows the user's diamond balance and a two-column grid of recharge amounts, and opens a payment
 * dialog for the chosen amount. Each onResume fetches the recharge config, writes the balance to
 * the on-screen count and to the cached UserInfo, and rebuilds mList with a custom entry at the
 * end. Taps on preset entries move checkedPosition, which the recharge button reads. A tap on the
 * custom entry opens an input dialog instead, and onEvent takes the string posted under the
 * edit_result tag and opens the payment dialog with it.
 */
package com.dralania.mokeng.module.mine

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.RechargeAmount
import com.dralania.mokeng.app.data.entity.RechargeConfig
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.utils.FullyGridLayoutManager
import com.dralania.mokeng.module.main.RechargePayDialog
import com.dralania.mokeng.module.mine.adapter.DiamondRechargeAmountAdapter
import com.dralania.mokeng.widget.CommonAlertDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.diamond_recharge_activity.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber

class DiamondRechargeActivity : MySupportActivity<IPresenter>(), BaseQuickAdapter.OnItemClickListener {
    override fun initView(savedInstanceState: Bundle?): Int = R.layout.diamond_recharge_activity

    override fun initData(savedInstanceState: Bundle?) {
        header_title.text = getString(R.string.diamond)
        header_left.setOnClickListener { finish() }
        recharge_recycler.layoutManager = FullyGridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false)
        mAdapter.bindToRecyclerView(recharge_recycler)
        mAdapter.setOnItemClickListener(this)
        // When mList is empty, for example before the first load or when the server returns no
        // amounts, the button does nothing. Otherwise it pays for the entry at checkedPosition,
        // which points at a preset because clicks on the custom entry never change it.
        recharge_recharge.setOnClickListener {
            if (mList.isNotEmpty()) {
                RechargePayDialog.newInstance(mList[checkedPosition], 1).show(supportFragmentManager, "Dialog_BlindBox_Pay")
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()
        repositoryManager.obtainRetrofitService(UserService::class.java)
                .rechargeConfig(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    it.result
                }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ErrorHandleSubscriber<RechargeConfig>(errorHandler) {
                    override fun onNext(rechargeConfig: RechargeConfig) {
                        diamond_count.text = removeZero(rechargeConfig.userDiamond.toString())
                        // The cached UserInfo is changed in place and stored back under the same
                        // keep key, so readers of that cache see the new balance. Nothing is
                        // written when no UserInfo is cached.
                        val userInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo"))
                        if (userInfo != null) {
                            with(userInfo as UserInfo) {
                                diamond = rechargeConfig.userDiamond
                                cache.put(IntelligentCache.getKeyOfKeep("UserInfo"), this)
                            }
                        }

                        // If the config list is empty, mList stays empty after this clear, which
                        // turns the recharge button into a no-op.
                        mList.clear()
                        if (rechargeConfig.configList.isNotEmpty()) {
                            // The range check runs before the custom entry is added, so the kept
                            // index always points at a preset. For example, with 4 presets and
                            // checkedPosition 5 it resets to 0, and the custom entry goes to index
                            // 4.
                            if (checkedPosition >= rechargeConfig.configList.size) checkedPosition = 0
                            // Last entry lets the user enter a custom amount
                            rechargeConfig.configList.add(RechargeAmount(getString(R.string.custom), getString(R.string.custom), getString(R.string.custom), false))
                            // The earlier selection index is kept across reloads while it is still in
                            // range, so the same slot stays checked after a refresh.
                            rechargeConfig.configList[checkedPosition].check = true
                            mList.addAll(rechargeConfig.configList)
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                })
    }

    private var checkedPosition: Int = 0
    /**
     * These are the rows the adapter shows. Changes reach the grid only by mutating this list and
     * then calling notifyDataSetChanged.
     */
    private val mList: MutableList<RechargeAmount> by lazy {
        ArrayList<RechargeAmount>()
    }
    private val mAdapter: DiamondRechargeAmountAdapter by lazy {
        DiamondRechargeAmountAdapter(mList)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The custom entry is recognised because its money text equals the custom string. Choosing
        // it leaves checkedPosition and the check marks as they were.
        if (getString(R.string.custom) != mList[position].money) {
            checkedPosition = position
            mList.forEachIndexed { index, it ->
                it.check = index == position
            }
            mAdapter.notifyDataSetChanged()
        } else {
            CommonAlertDialog.builder(activity).setTitle(getString(R.string.fill_in_diamond_amount)).setMsg(getString(R.string.fill_in_recharge_amount))
                    .setTitleType(1).setEditModel(true).setEditResult(true).setEditInputType(InputType.TYPE_CLASS_NUMBER).setPositiveButton(null).build()
                    .show()
        }
    }

    @Subscriber(tag = "edit_result")
    fun onEvent(event: String) {
        // The entered text becomes the third field of a new RechargeAmount marked custom, built
        // apart from mList, so the checked grid entry is unaffected.
        RechargePayDialog.newInstance(RechargeAmount(getString(R.string.custom), getString(R.string.custom), event, false), 1).show(supportFragmentManager, "Dialog_BlindBox_Pay")
    }

}
