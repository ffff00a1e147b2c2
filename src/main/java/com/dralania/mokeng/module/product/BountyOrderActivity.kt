/*
 * Shows the order confirmation for a lottery-style product, loads the coupon discount and places
 * the order. initData fills the labels from detail, type and buyCounts, then calls request, whose
 * result is kept in mCouponAmount and drives updateCouponMoney. The coupon picker later reports
 * back through onReducePickEvent, which edits that same object. Submitting needs the agreement
 * checkbox, remembers acceptance in shared preferences and calls createOrder, which opens a result
 * dialog chosen by type and prize count and then closes this screen. detail must be set before
 * initData runs, and type 1 picks the moc variant of every label, link and dialog while any other
 * value picks the first-lottery one.
 */
package com.dralania.mokeng.module.product

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.DataHelper
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.OrderService
import com.dralania.mokeng.app.data.entity.CouponAmount
import com.dralania.mokeng.app.data.entity.LuckCongratulation
import com.dralania.mokeng.app.data.entity.LuckDetail
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.ServiceException
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.newversion.ReducePickActivity
import com.zbc.mwkdialog.MessageDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal

import kotlinx.android.synthetic.main.bounty_activity_order.*

import org.simple.eventbus.Subscriber

class BountyOrderActivity : MySupportActivity<IPresenter>() {

    /**
     * Product shown and ordered. It must be assigned before initData or the screen closes at once,
     * and its id goes into both requests.
     */
    lateinit var detail: LuckDetail

    /**
     * 1 selects the moc lottery texts, agreement page and dialog routes; every other value selects
     * the first-lottery ones.
     */
    @JvmField
    var type: Int = 0

    /**
     * Quantity sent to both the coupon query and the order, and multiplied into the total;
     * defaults to one.
     */
    @JvmField
    var buyCounts: Int = 1

    //  优惠券信息
    private var mCouponAmount: CouponAmount? = null

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.bounty_activity_order
    }

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        // Leaves at once when the caller set no detail, since every later line reads it.
        if (!::detail.isInitialized) {
            finish()
            return
        }
        header_title.text = getString(R.string.check_order)

        header_left.setOnClickListener { finish() }

        bounty_order_name.text = detail.name
        bounty_order_price.text = getString(R.string.price_unit).plus("${detail.presentPrice}").removeZero()
        // Total before coupons, computed with BigDecimal from the price's string form, so 9.9 × 3
        // gives exactly 29.7; updateCouponMoney overwrites this text once coupon data arrives.
        bounty_order_price2.text = (getString(R.string.price_unit) + BigDecimal(detail.presentPrice.toString()).multiply(BigDecimal(buyCounts))).removeZero()
        bounty_order_count.text = "$buyCounts"
        bounty_order_type.text = if (type == 1) getString(R.string.moc_lottery) else getString(R.string.first_lottery)
        bounty_order_tips.text = getString(R.string.lottery_tips, if (type == 1) getString(R.string.moc_lottery) else getString(R.string.first_lottery))
        bounty_order_agreement.text = getString(if (type == 1) R.string.moc_lottery_agreement else R.string.moc_balance_use_agreement)
        GlideArms.with(activity).load(detail.coverPic).into(bounty_order_pic)

        // Called only after detail is known to be set, because the coupon query reads detail.id.
        request()

        // Agreement already accepted on an earlier order
        if (DataHelper.getIntergerSF(activity, "SP_Protocol_Bounty") == 1) {
            bounty_order_checkbox.isSelected = true
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .fitsLayoutOverlapEnable(true)
                .statusBarView(R.id.status_bar)
                .navigationBarColor(R.color.black)
                .init()
    }

    fun onClick(view: View) {
        when (view.id) {
            // Type 1 opens the moc agreement page, every other type the recharge agreement page.
            R.id.bounty_order_protocol -> ARouter.getInstance()
                    .build("/PAGE/base/web")
                    .withString("KEY_URL", "https://www.toyshop.example/${if (type == 1) "agreement/mksAgreement.html" else "agreement/rechargeAgreement.html"}")
                    .navigation()
            R.id.bounty_order_checkbox -> bounty_order_checkbox.run { isSelected = !isSelected }
            R.id.bounty_order_submit -> {
                if (!bounty_order_checkbox.isSelected) {
                    showToast(R.string.agree_to_pay_agreement_first)
                    return
                }
                // Stored only after a checked submit, so later order screens start with the box
                // ticked.
                DataHelper.setIntergerSF(activity, "SP_Protocol_Bounty", 1)
                createOrder()
            }
            // Does nothing until the coupon query has returned, and isPullPay == 1 blocks coupon
            // choice with a toast. The current couponId goes to the picker, whose choice comes
            // back through the ReducePickEvent subscriber.
            R.id.bounty_order_coupon_layout -> mCouponAmount?.apply {
                if (this.isPullPay == 1) {
                    showToast(R.string.order_lock_cannot_use_coupons)
                    return
                }
                ARouter.getInstance().build("/PAGE/reduce/pick")
                        .withObject("KEY_OBJECT", ReducePickActivity.ReducePickParams(detail.id, null, buyCounts, couponId, null, null))
                        .navigation(activity, LoginNavigationCallbackImpl())
            }
        }
    }

    private fun createOrder() {
        // No request is made when the product has no id.
        detail.id?.let { id ->
            repositoryManager.obtainRetrofitService(OrderService::class.java)
                    .luckAddOrder(mutableMapOf<String, Any>().apply {
                        put("pId", id)
                        put("buyCounts", buyCounts)
                        // couponId is sent only when a coupon is present and its id is non-empty;
                        // otherwise the order goes without one.
                        mCouponAmount?.couponId?.apply {
                            if (this.isNotEmpty()) {
                                put("couponId", this)
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result as List<LuckCongratulation> }
                    .compose(RxLifecycleUtils.bindToLifecycle(this))
                    .subscribe(object : ProgressSubscriber<List<LuckCongratulation>>(activity, errorHandler) {
                        override fun onNext(result: List<LuckCongratulation>) {
                            super.onNext(result)
                            // Type 1 sends one prize to dialog5/mk and several to dialog6/mk,
                            // passing share text and cover. Other types use dialog1 for one prize
                            // and dialog2 otherwise, passing the full detail.
                            if (type == 1) {
                                ARouter.getInstance().build(
                                        if (result.size == 1) "/PAGE/product/bounty/dialog5/mk"
                                        else "/PAGE/product/bounty/dialog6/mk"
                                )
                                        .withString("KEY_ATTACH", detail.shareText)
                                        .withString("KEY_OTHER", detail.coverPic)
                                        .withObject("KEY_LIST", result)
                                        .navigation(activity, LoginNavigationCallbackImpl())
                            } else {
                                if (result.size == 1) {
                                    ARouter.getInstance().build("/PAGE/product/bounty/dialog1")
                                            .withObject("KEY_LIST", result)
                                            .withObject("KEY_OBJECT", detail)
                                            .navigation(activity, LoginNavigationCallbackImpl())
                                } else {
                                    ARouter.getInstance().build("/PAGE/product/bounty/dialog2")
                                            .withObject("KEY_LIST", result)
                                            .withObject("KEY_OBJECT", detail)
                                            .navigation(activity, LoginNavigationCallbackImpl())
                                }
                            }
                            // Runs after every successful response, once the dialog route has been
                            // launched.
                            finish()
                        }

                        override fun onError(e: Throwable) {
                            if (e is ServiceException) {
                                // Service code 406 brings up the insufficient-balance dialog,
                                // whose confirm action opens the recharge page. Every other error
                                // goes to the default handler.
                                if (e.code == "406") {
                                    MessageDialog.Builder(activity)
                                            .setMessage(R.string.insufficient_balance)
                                            .setListener {
                                                ARouter.getInstance()
                                                        .build("/PAGE/base/recharge")
                                                        .navigation(activity, LoginNavigationCallbackImpl())
                                            }.show()
                                    // Ends the subscriber through onComplete instead of onError,
                                    // so the default error handling does not also run on top of
                                    // the dialog.
                                    super.onComplete()
                                    return
                                }
                            }
                            super.onError(e)
                        }
                    })
        }
    }

    private fun request() {
        repositoryManager.obtainRetrofitService(CommonService::class.java)
                .couponAmount(mutableMapOf<String, Any>().apply {
                    put("buyCounts", buyCounts)
                    put("pId", detail.id!!)
                })
                .map { it.result as CouponAmount }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ProgressSubscriber<CouponAmount>(activity, errorHandler) {
                    override fun onNext(any: CouponAmount) {
                        super.onNext(any)
                        // Must be stored before updateCouponMoney, which reads it with !! and
                        // would throw on null.
                        mCouponAmount = any
                        updateCouponMoney()
                    }
                })
    }

    /**
     * Shows the coupon amount and the payable total. discount is price minus the coupon: price
     * 29.7 with discountAmount 5.0 gives 24.7. With no discountAmount nothing is subtracted, and
     * the coupon row shows not_available in black.
     */
    fun updateCouponMoney() {
        val price = BigDecimal(detail.presentPrice.toString()).multiply(BigDecimal(buyCounts))
        val discount = price.subtract(BigDecimal((mCouponAmount?.discountAmount ?: 0.0).toString()))
        if (mCouponAmount!!.discountAmount != null) {
            bounty_order_coupon.text = "-".plus(getString(R.string.price_unit)).plus(mCouponAmount!!.discountAmount)
            bounty_order_coupon.setTextColor(resources.getColor(R.color.custom_red))
        } else {
            bounty_order_coupon.text = getString(R.string.not_available)
            bounty_order_coupon.setTextColor(resources.getColor(R.color.custom_black))
        }
        bounty_order_price2.text = (getString(R.string.price_unit) + discount).removeZero()
    }

    @Subscriber(tag = "ReducePickEvent")
    fun onReducePickEvent(event: ReducePickActivity.ReducePickParams) {
        // Ignored until the coupon query has filled mCouponAmount. After that the picked amount
        // and id replace the stored ones, so both the shown total and the next createOrder use
        // them.
        mCouponAmount?.apply {
            discountAmount = event.discountAmount
            couponId = event.couponId
            updateCouponMoney()
        }
    }
}
