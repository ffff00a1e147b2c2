/*
 * Drives the transfer picker, and the presenter is itself the adapter's item-click listener.
 * getList loads rows into the shared list that the adapter displays. onItemClick turns a tap into
 * a single selected row. submit reads that selection, checks it, fetches the order's detail and
 * hands it to the transfer page. Selection lives only in each row's isSelect flag.
 */
package com.dralania.mokeng.module.home.di

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.OrderDetail
import com.dralania.mokeng.app.data.entity.TransferInfo
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.home.adapter.TransferPickAdapter

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * @Description: 出售. Lists the user's transferable orders (/order/getTransferList); a tap selects
 * one row, and submit opens the transfer page for the selected order as the order detail's
 * 转让 does (an order whose reserve card was delivered is refused), then closes the picker.
 */
@ActivityScope
class TransferPickPresenter @Inject
constructor(model: TransferPickContract.Model, rootView: TransferPickContract.View) :
        BasePresenter<TransferPickContract.Model, TransferPickContract.View>(model, rootView),
        BaseQuickAdapter.OnItemClickListener {

    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mList: MutableList<TransferInfo>
    @Inject
    lateinit var mAdapter: TransferPickAdapter

    // protoId is added only when non-null, so a null sends an empty parameter map. On success the
    // shared list is cleared and refilled in place, so the adapter, which holds that same list,
    // redraws the new rows. An error goes to the error handler and leaves the old rows shown.
    fun getList(protoId: String?) {
        val map = mutableMapOf<String, Any>()
        protoId?.let { map["protoId"] = it }
        mModel.transferList(map)
                .compose(RxLifecycleUtils.bindToLifecycle<MutableList<TransferInfo>>(mRootView))
                .subscribe(object : ErrorHandleSubscriber<MutableList<TransferInfo>>(mErrorHandler) {
                    override fun onNext(list: MutableList<TransferInfo>) {
                        mList.clear()
                        mList.addAll(list)
                        mAdapter.notifyDataSetChanged()
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Sets isSelect to true for the tapped row and false for every other row, so at most one
        // row is selected. For example, tapping position 2 after position 0 clears row 0 and marks
        // row 2.
        mList.forEachIndexed { i, item -> item.isSelect = i == position }
        mAdapter.notifyDataSetChanged()
    }

    fun submit() {
        val app = mAppManager.application!!
        val item = mList.firstOrNull { it.isSelect }
        // If nothing is selected, or the selected row has no id, the method stops here with a
        // prompt and sends no request.
        if (item?.id == null) {
            mRootView.showMessage(app.getString(R.string.please_select_product))
            return
        }
        if (item.reserveCard == 1) {
            mRootView.showMessage(app.getString(R.string.book_card_deliveryed_order_cannot_trans))
            return
        }
        mModel.orderDetail(item.id!!)
                .compose(RxLifecycleUtils.bindToLifecycle<OrderDetail>(mRootView))
                .subscribe(object : ProgressSubscriber<OrderDetail>(mAppManager.topActivity, mErrorHandler) {
                    override fun onNext(t: OrderDetail) {
                        ARouter.getInstance()
                                .build("/PAGE/product/new/transfer")
                                .withObject("KEY_OBJECT", t)
                                .navigation(mAppManager.topActivity, LoginNavigationCallbackImpl())
                        // The picker closes only after navigation starts, so a failed detail
                        // request leaves it open with the selection intact.
                        mRootView.killMyself()
                    }
                })
    }
}
