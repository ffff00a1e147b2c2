/*
 * Runs a screen where the user enters a buy-demand price and a day limit for one SKU, then either
 * creates a new demand or edits an existing one. getPageInfo loads a BuyDemandPageInfo on every
 * resume, stores it in mPageInfo and calls updateUI to fill the product, price-range, balance and
 * rule views. The price field's watcher tidies the typed text and, once page info is present,
 * previews the gap to the reference price and the bond to pay. Submitting checks the bond against
 * the user's balance, shows one or two confirmation dialogs, then sends the create or edit request
 * and closes the screen on success.
 */
package com.dralania.mokeng.module.newversion

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.newversion.BuyDemandPageInfo
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.zbc.mwkdialog.MenuDialog
import com.zbc.mwkdialog.MessageDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import kotlinx.android.synthetic.main.product_activity_buy_demand_ready.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

class ProductBuyDemandReadyActivity : MySupportActivity<IPresenter>() {
    @JvmField
    @Autowired
    var back2Last = false

    /**
     * Null means a new demand is created; a non-null id switches submit to the edit request, sends
     * it as wantId when loading page info, and lets the first load prefill the saved price and day
     * limit.
     */
    @JvmField
    @Autowired
    var buyDemandId: String? = null

    //skuId
    @Autowired
    lateinit var skuId: String

    //交易类型 0现货
    @JvmField
    @Autowired
    var type: Int = 0

    //true 高于发布 false 低于发布
    private var floatType = false

    /**
     * Stays null until the first page-info response arrives; the submit button and the price
     * watcher both start a load and return early while it is null.
     */
    private var mPageInfo: BuyDemandPageInfo? = null

    /**
     * Day count sent as dayLimit; it keeps this default unless the menu dialog or the saved edit
     * values replace it.
     */
    private var limitDay = 7

    /**
     * Guards the one-time prefill in updateUI, since onResume reloads page info every time the
     * screen comes back.
     */
    private var oldValuesFilled = false

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.product_activity_buy_demand_ready

    override fun initData(savedInstanceState: Bundle?) {
        // skuId has no @JvmField and is lateinit, so an absent or empty extra is caught here and
        // the screen closes before any request uses it.
        if (!this::skuId.isInitialized || skuId.isEmpty()) {
            finish()
            return
        }
        header_left.setOnClickListener { finish() }
        header_title.text = getString(
                if (type == 0)
                    R.string.buy_demand_spot
                else
                    R.string.buy_demand_transfer
        )

        buy_demand_ready_submit.setOnClickListener {
            if (mPageInfo == null) {
                getPageInfo()
                return@setOnClickListener
            }
            if (buy_demand_price_edit.text.toString().isEmpty()) {
                showToast(R.string.buy_demand_price_not_been_added)
                return@setOnClickListener
            }
            // Bond is price times bondRate. When editing, only the part above the bond already
            // held is needed: price 100 and rate 0.1 give 10; with an old bond of 6 the need is 4,
            // and with an old bond of 12 it is 0.
            val price = BigDecimal(buy_demand_price_edit.text.toString())
            val bondPrice = price.multiply(mPageInfo!!.bondRate)
            val needBondPrice = if (buyDemandId == null) {
                bondPrice
            } else {
                if (bondPrice.compareTo(mPageInfo!!.oldBondPrice) == 1) {
                    bondPrice.subtract(mPageInfo!!.oldBondPrice)
                } else {
                    BigDecimal.ZERO
                }
            }
            // A balance lower than the needed bond stops the submit and offers the recharge route
            // instead of the confirmation dialogs.
            if (mPageInfo!!.userMoney < needBondPrice) {
                MessageDialog.Builder(activity)
                        .setMessage(R.string.insufficient_balance_go_recharge)
                        .setListener {
                            ARouter.getInstance()
                                    .build("/PAGE/base/recharge")
                                    .navigation(activity, LoginNavigationCallbackImpl())
                        }.show()
                return@setOnClickListener
            }
            // Confirmation is two-step: this general notice first, then a dialog that states the
            // amounts, and only that second dialog's listener sends the request.
            MessageDialog.Builder(activity)
                    .setMessage(R.string.buy_demand_release_tips)
                    .setConfirm(R.string.i_see)
                    .setListener {
                        // The create message repeats the full bond (price times bondRate) next to
                        // the price.
                        if (buyDemandId == null) {
                            MessageDialog.Builder(activity)
                                    .setMessage(getString(R.string.buy_demand_release_tips_money1, price.multiply(mPageInfo!!.bondRate).toString().removeZero(), price.toString().removeZero()))
                                    .setListener {
                                        // The create request carries the injected type, the price
                                        // as a BigDecimal, the protoId from page info, the skuId
                                        // and the chosen day limit; the result is cast to String
                                        // and a successful reply closes the screen.
                                        val mProductService = repositoryManager.obtainRetrofitService(ProductService::class.java)
                                        mProductService.buyDemandCreate(
                                                mutableMapOf(
                                                        "type" to type,
                                                        "price" to price,
                                                        "protoId" to mPageInfo!!.protoId,
                                                        "skuId" to skuId,
                                                        "dayLimit" to limitDay
                                                )
                                        )
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .map { it.result as String }
                                                .compose(RxLifecycleUtils.bindToLifecycle<String>(this))
                                                .subscribe(object : ErrorHandleSubscriber<String>(errorHandler) {
                                                    override fun onNext(t: String) {
                                                        finish()
                                                    }
                                                })
                                    }.show()
                        } else {
                            // The message depends on how the new bond compares with the old one.
                            // If it is equal, only the totals are shown. If it is larger, the
                            // extra amount is shown; 10 against 6 shows 4. If it is smaller, the
                            // difference the other way is shown; 10 against 12 shows 2.
                            val tips = when (bondPrice.compareTo(mPageInfo!!.oldBondPrice)) {
                                0 -> {
                                    //不变
                                    getString(R.string.buy_demand_release_tips_money1, bondPrice.toString().removeZero(), price.toString().removeZero())
                                }
                                1 -> {
                                    //更多
                                    getString(R.string.buy_demand_release_tips_money2, bondPrice.toString().removeZero(), bondPrice.subtract(mPageInfo!!.oldBondPrice).toString().removeZero(), price.toString().removeZero())
                                }
                                -1 -> {
                                    //更少
                                    getString(R.string.buy_demand_release_tips_money3, bondPrice.toString().removeZero(), mPageInfo!!.oldBondPrice.subtract(bondPrice).toString().removeZero(), price.toString().removeZero())
                                }
                                else -> {
                                    // Any other compareTo result falls back to the same text as an
                                    // unchanged bond.
                                    getString(R.string.buy_demand_release_tips_money1, bondPrice.toString().removeZero(), price.toString().removeZero())
                                }
                            }
                            MessageDialog.Builder(activity)
                                    .setMessage(tips)
                                    .setListener {
                                        val mProductService = repositoryManager.obtainRetrofitService(ProductService::class.java)
                                        // The edit request sends only id, price and day limit;
                                        // type, protoId and skuId are not included.
                                        mProductService.buyDemandEdit(mutableMapOf("id" to buyDemandId!!, "price" to price, "dayLimit" to limitDay))
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .map { it.result as String }
                                                .compose(RxLifecycleUtils.bindToLifecycle<String>(this))
                                                .subscribe(object : ErrorHandleSubscriber<String>(errorHandler) {
                                                    override fun onNext(t: String) {
                                                        finish()
                                                    }
                                                })
                                    }.show()
                        }
                    }
                    .show()
        }
        buy_demand_ready_recharge.setOnClickListener { ARouter.getInstance().build("/PAGE/base/recharge").navigation(activity, LoginNavigationCallbackImpl()) }

        // The custom font is applied to the field itself, while the hint below gets a fixed 16dp
        // size span over its whole length.
        buy_demand_price_edit.typeface = Typeface.createFromAsset(assets, "fonts/Akrobat-ExtraBold.otf")
        val ss = SpannableString(getString(R.string.fill_in_buy_demand_price))
        val ass = AbsoluteSizeSpan(16, true)
        ss.setSpan(ass, 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        buy_demand_price_edit.hint = SpannedString(ss)
        buy_demand_price_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every edit before page info arrives starts another load rather than computing a
                // preview.
                if (mPageInfo == null) {
                    getPageInfo()
                    return
                }
                // The reference price is skuPrice for type 0 and reservePrice otherwise. It is a
                // string, so empty or "-" hides both difference views.
                val originPrice = if (type == 0) {
                    mPageInfo!!.skuPrice
                } else {
                    mPageInfo!!.reservePrice
                }
                // A trailing dot is dropped before parsing, so "95." is read as 95.
                var inputPriceStr = s.toString()
                if (inputPriceStr.endsWith(".")) {
                    inputPriceStr = inputPriceStr.substringBeforeLast(".")
                }
                if (inputPriceStr.isNullOrEmpty() || originPrice.isNullOrEmpty() || originPrice == "-") {
                    buy_demand_price_float.visibility = View.GONE
                    buy_demand_price_float_tips.visibility = View.GONE
                    return
                }
                buy_demand_price_float.visibility = View.VISIBLE
                buy_demand_price_float_tips.visibility = View.VISIBLE

                // Example: reference "100" and input "95" take the lower branch, show the unit
                // plus 5 in green and set floatType false; an input of 100 or more takes the red
                // branch with the gap above the reference.
                val originPriceB = BigDecimal(originPrice)
                val inputPriceB = BigDecimal(inputPriceStr)
                if (inputPriceB >= originPriceB) {
                    //比设定的现货价格 高于发布
                    floatType = true
                    buy_demand_price_float_tips.text = getString(R.string.rise_to_release_price)
                    buy_demand_price_float.text = getString(R.string.price_unit) + inputPriceB.subtract(originPriceB).toString().removeZero()
                    buy_demand_price_float.setTextColor(resources.getColor(R.color.custom_red))
                } else {
                    //比设定的现货价格 低于发布
                    floatType = false
                    buy_demand_price_float_tips.text = getString(R.string.down_to_release_price)
                    buy_demand_price_float.text = getString(R.string.price_unit) + originPriceB.subtract(inputPriceB).toString().removeZero()
                    buy_demand_price_float.setTextColor(resources.getColor(R.color.custom_green))
                }
                // The bond preview uses the full price times bondRate and does not subtract an
                // existing bond as submit does.
                buy_demand_ready_bondPrice.text = getString(R.string.pay_bond) + "：" + getString(R.string.price_unit) + inputPriceB.multiply(mPageInfo!!.bondRate).toString().removeZero()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Normalises the raw text; each setText re-enters this watcher with the corrected
            // text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null) return
                var edString = s
                // More than two digits after the dot are cut: "12.345" has 3 decimals, so it
                // becomes "12.34" and the cursor moves to the end.
                if (edString.toString().contains(".") && edString.length - 1 - edString.toString().indexOf(".") > 2) {
                    edString = edString.toString().subSequence(0, edString.toString().indexOf(".") + 3)
                    buy_demand_price_edit.setText(edString)
                    buy_demand_price_edit.setSelection(edString.length)
                }
                // The trimmed text being exactly "." is turned into "0." with the cursor after the
                // dot.
                if (edString.toString().trim { it <= ' ' }.subSequence(0, edString.toString().trim { it <= ' ' }.length).toString() == ".") {
                    edString = "0$edString"
                    buy_demand_price_edit.setText(edString)
                    buy_demand_price_edit.setSelection(2)
                }

                // A leading zero followed by anything but a dot collapses to "0": "05" becomes "0"
                // and the method returns, so "0.5" is kept.
                if (edString.startsWith("0") && edString.toString().trim { it <= ' ' }.subSequence(0, edString.toString().trim { it <= ' ' }.length).toString().length > 1) {
                    if (edString.toString().substring(1, 2) != ".") {
                        edString = edString.subSequence(0, 1)
                        buy_demand_price_edit.setText(edString)
                        buy_demand_price_edit.setSelection(1)
                        return
                    }
                }
            }

        })
        buy_demand_limit_time.setOnClickListener {
            MenuDialog.Builder(activity)
                    .setGravity(Gravity.CENTER)
                    .setList(arrayListOf(
                            getString(R.string.one_day),
                            getString(R.string.three_day),
                            getString(R.string.seven_day),
                            getString(R.string.fifteen_day),
                            getString(R.string.thirty_day)
                    ))
                    .setListener { _, _, data: Any ->
                        buy_demand_limit_time.text = data.toString()
                        // The day count is the label minus its last character, parsed as an
                        // integer, so each menu entry must be digits followed by a one-character
                        // unit.
                        limitDay = data.toString().substring(0, data.toString().length - 1).toInt()
                    }.show()
        }
        // The postage section is shown only for type 0.
        buy_demand_postage_layout.visibility = if (type == 0) View.VISIBLE else View.GONE

        //埋点
        val mCommonService = repositoryManager.obtainRetrofitService(CommonService::class.java)
        // Event record sent on io with empty success and error handlers, so its outcome and
        // failures are ignored and it never blocks the screen.
        mCommonService.actionRecord(mutableMapOf("event" to "qg_launch", "extra" to type))
                .subscribeOn(Schedulers.io())
                .subscribe({}, {})

    }

    /**
     * Reloading here means the balance and prices are fetched again whenever the screen returns,
     * for example from the recharge route.
     */
    override fun onResume() {
        super.onResume()
        getPageInfo()
    }

    private fun getPageInfo() {
        val mProductService = repositoryManager.obtainRetrofitService(ProductService::class.java)
        val param = mutableMapOf("skuId" to skuId, "type" to type)
        // wantId is added only for a non-empty id, so the same endpoint serves both the new and
        // the edit cases.
        if (buyDemandId != null && buyDemandId!!.isNotEmpty()) {
            param["wantId"] = buyDemandId!!
        }
        mProductService.buyDemandOrderPageInfo(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result as BuyDemandPageInfo }
                .compose(RxLifecycleUtils.bindToLifecycle<BuyDemandPageInfo>(this))
                .subscribe(object : ErrorHandleSubscriber<BuyDemandPageInfo>(errorHandler) {
                    // The response replaces mPageInfo before updateUI, so later submits and
                    // watcher runs use the newest bond rate and balance.
                    override fun onNext(t: BuyDemandPageInfo) {
                        mPageInfo = t
                        updateUI()
                    }
                })
    }

    private fun updateUI() {
        if (mPageInfo == null) return
        buy_demand_product_name.text = mPageInfo!!.pName
        buy_demand_product_sku.text = mPageInfo!!.skuProperties
        buy_demand_product_price.text = getString(R.string.price_unit) + mPageInfo!!.skuPrice
        // The image is scaled to 96dp, center-cropped and given 4dp rounded corners.
        GlideArms.with(activity).load(mPageInfo!!.skuPicture).apply(RequestOptions().centerCrop().override(96.dp2px()).transform(CenterCrop(), RoundedCorners(4.dp2px()))).into(buy_demand_product_pic)
        buy_demand_min_sell_price.text = getString(R.string.price_unit) + mPageInfo!!.minSellPrice
        buy_demand_new_deal_price.text = getString(R.string.price_unit) + mPageInfo!!.newDealPrice
        buy_demand_max_sell_price.text = getString(R.string.price_unit) + mPageInfo!!.maxSellPrice

        // Visibility of the deposit and supplement steps follows the type returned by the server,
        // not the injected type.
        if (mPageInfo!!.type == 0) {
            proto_order_step_layout.visibility = View.GONE
        } else {
            proto_order_step_layout.visibility = View.VISIBLE
            proto_order_step_one.text = getString(R.string.deposit) + " " + getString(R.string.price_unit) + mPageInfo!!.reservePrice
            proto_order_step_two.text = getString(R.string.supplement_payment) + " " + getString(R.string.price_unit) + mPageInfo!!.supplementPrice
        }

        buy_demand_user_money.text = "（" + getString(R.string.price_unit) + mPageInfo!!.userMoney + "）"
        buy_demand_ready_rule.text = mPageInfo!!.des
        // Fills price and day limit with the saved values on the first load only, so coming back
        // to this screen keeps what was entered. setText also calls the watcher, which redraws the
        // difference and bond preview.
        if (buyDemandId != null && !oldValuesFilled) {
            oldValuesFilled = true
            // Because the watcher runs on this setText, the difference and bond preview appear
            // right away for the saved price.
            buy_demand_price_edit.setText(mPageInfo!!.oldPrice.toString().removeZero())
            buy_demand_limit_time.text = getString(R.string.n_day, mPageInfo!!.oldDayLimit.toString())
            // The saved limit overrides the default of 7 so an unchanged edit resends the old day
            // count.
            limitDay = mPageInfo!!.oldDayLimit
        }
    }

}
