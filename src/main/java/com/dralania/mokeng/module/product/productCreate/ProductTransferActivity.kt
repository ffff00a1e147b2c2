/*
 * Lets the user set a resale price for one of three kinds of source record: an order, an existing
 * transfer, or a deposit, checked in that order throughout. Two tabs pick raising or lowering the
 * price, and two linked fields hold the difference from the base amount and the final price. An
 * edit to either field goes through its listener into updatePrice, which writes the other field,
 * computes the handling fee and net amount, and animates the fee panel; syncingPrice stops the two
 * writes from looping. On the next button, onClick validates the fields, fills the shared map and
 * asks for confirmation, then nextStep sends that map to the matching service call.
 */
package com.dralania.mokeng.module.product.productCreate

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.core.widget.addTextChangedListener

import butterknife.OnClick

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dralania.mokeng.app.constant.Constants
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.OrderDetail
import com.dralania.mokeng.app.data.entity.OrderTransferDetail
import com.dralania.mokeng.app.data.entity.newversion.DepositInfo
import com.dralania.mokeng.app.event.MessageEvent
import com.dralania.mokeng.app.event.newversion.TransEvent
import com.dralania.mokeng.app.utils.HeightEvaluator
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.widget.FontTextView
import com.zbc.mwkdialog.MessageDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal
import java.math.RoundingMode

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * currentPosition, syncingPrice, rateShow and map are screen state shared by the listeners,
 * updatePrice, onClick and nextStep.
 */
class ProductTransferActivity : MySupportActivity<IPresenter>() {
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.product_activity_transfer
    }

    /**
     * Marked for ARouter injection from the extra named KEY_OBJECT; when non-null it wins over the
     * other two sources everywhere.
     */
    @Autowired(name = "KEY_OBJECT")
    var order: OrderDetail? = null
    /**
     * Marked for ARouter injection from KEY_OTHER; used only when order and transferDetail are
     * both null, and switches the wording from deposit to amount paid.
     */
    @Autowired(name = "KEY_OTHER")
    var mDepositInfo: DepositInfo? = null
    /**
     * Not marked for injection; when non-null and order is null, the screen edits an existing
     * transfer.
     */
    var transferDetail: OrderTransferDetail? = null


    /**
     * Request fields filled by onClick and read by nextStep, so onClick must run first; it lives
     * across clicks, which is why onClick clears it before filling.
     */
    private val map by lazy { mutableMapOf<String, Any>() }

    /**
     * Shared by the indicator, initData, the tab clicks and both dialogs, so every change of
     * currentPosition also moves the tab highlight.
     */
    private val mIndicatorHelper by lazy { FragmentContainerHelper() }

    /**
     * The base amount that every difference is measured from, taken from the first source that has
     * one and otherwise zero. It is computed once, on first read in initData, so the sources must
     * be set by then. With a base of 100, raising by 20 gives a price of 120.
     */
    private val originReserve by lazy {
        order?.reserveMoney?.toBigDecimal() ?: transferDetail?.reserveMoney?.toBigDecimal()
        ?: mDepositInfo?.originPrice?.toBigDecimal() ?: BigDecimal.ZERO
    }

    override fun initData(savedInstanceState: Bundle?) {
        // With no source at all there is nothing to price or send, so the screen closes before any
        // view is filled.
        if (order == null && transferDetail == null && mDepositInfo == null) {
            showToast(R.string.params_error)
            finish()
            return
        }
        initIndicator()
        initEditText()
        // Shows the first cover picture found among the sources at 80dp, center-cropped with 12dp
        // rounded corners.
        GlideArms.with(activity!!)
                .load(order?.coverPic ?: transferDetail?.coverPic ?: mDepositInfo?.picture)
                .apply(
                        RequestOptions().override(80.dp2px()).transform(
                                CenterCrop(), RoundedCorners(12.dp2px())
                        )
                )
                .into(findViewById<ImageView>(R.id.order_detail_product_pic))
        findViewById<TextView>(R.id.order_transfer_sku).text = (order?.skuProperties
                ?: transferDetail?.skuProperties
        ?: mDepositInfo?.skuProperties)
        findViewById<TextView>(R.id.order_transfer_number).text = order?.orderCode
                ?: transferDetail?.orderCode
                ?: mDepositInfo?.orderCode

        findViewById<TextView>(R.id.order_transfer_reserve).text = "¥$originReserve"
        // The fee label falls back to 5 when no source gives a rate, the same default updatePrice
        // uses.
        findViewById<TextView>(R.id.transfer_price_rate).text =
                "${getString(R.string.handling_fee)} ${order?.transRate ?: transferDetail?.transRate
                ?: mDepositInfo?.transRate ?: "5"}%："
        findViewById<EditText>(R.id.transfer_price_float).setTypeface(
                Typeface
                        .createFromAsset(assets, "fonts/Akrobat-ExtraBold.otf")
        )
        findViewById<EditText>(R.id.transfer_price_sell).setTypeface(
                Typeface
                        .createFromAsset(assets, "fonts/Akrobat-ExtraBold.otf")
        )

        // Edit mode: shows the stored remark, when there is one, and preloads the stored price.
        transferDetail?.run {
            // An empty remark leaves the view with whatever text the layout gives it.
            if (remark.isNotEmpty())
                findViewById<TextView>(R.id.transfer_remark).text = remark
            // Calling updatePrice with true sets the float field while syncingPrice is still false,
            // so the float listener fires. It derives the price again and writes the sell field,
            // which is how the sell field gets filled on an edit.
            currentPosition = if (reservePrice.toDouble() >= reserveMoney.toDouble()) 0 else 1
            mIndicatorHelper.handlePageSelected(currentPosition)
            updatePrice(BigDecimal(reservePrice.toDouble().toString()), true)
        }

        // Deposit mode relabels the amount as paid and hides the price tips.
        mDepositInfo?.run {
            findViewById<TextView>(R.id.order_transfer_sku_tip).text = getString(R.string.amount_paid)
            findViewById<TextView>(R.id.transfer_price_tips).visibility = View.GONE
            if (description?.isNotEmpty() == true)
                findViewById<TextView>(R.id.transfer_remark).text = description
            // With no current price, nothing is preloaded and the raise tab stays selected.
            if (nowPrice != null) {
                currentPosition = if (nowPrice!!.toDouble() >= originPrice) 0 else 1
                mIndicatorHelper.handlePageSelected(currentPosition)
                updatePrice(BigDecimal(nowPrice!!.toDouble().toString()), true)
            }
        }
        // Runs last so the labels and colors match whichever tab the branches above chose.
        updateColor()
    }

    /**
     * Refreshes the texts and colors that depend on currentPosition: tab 0 uses the increase label
     * and red, tab 1 the reduce label and green.
     */
    private fun updateColor() {
        findViewById<TextView>(R.id.transfer_price_float_text).text =
                getString(if (currentPosition == 0) R.string.increase_price1 else R.string.reduce_price)

        findViewById<FontTextView>(R.id.transfer_price_float_unit).setTextColor(
                resources.getColor(
                        if (currentPosition == 0) R.color.custom_red else R.color.custom_green
                )
        )

        // The hint names either the amount paid or the deposit, and the direction of the change.
        findViewById<EditText>(R.id.transfer_price_float).hint = SpannedString(
                SpannableString(
                        if (mDepositInfo != null) getString(
                                R.string.compared_to_paid_amount,
                                getString(
                                        if (currentPosition == 0) R.string.rise else R.string.decline
                                )
                        )
                        else
                        getString(
                                R.string.compared_to_deposit_amount,
                                getString(
                                        if (currentPosition == 0) R.string.rise else R.string.decline
                                )
                        )
                ).apply {
                    // Sizes the whole hint at 16dp, independent of the text size of the field.
                    setSpan(AbsoluteSizeSpan(16, true), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
        )
        findViewById<EditText>(R.id.transfer_price_sell).hint = SpannedString(
                SpannableString(getString(R.string.buyer_pay_amount)).apply {
                    setSpan(AbsoluteSizeSpan(16, true), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
        )
    }

    /**
     * Builds the two-tab bar, raise and reduce, whose indexes are the values currentPosition
     * takes.
     */
    private fun initIndicator() {
        val magicIndicator = findViewById<MagicIndicator>(R.id.magicIndicator)
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the two tabs across the full width.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return 2
            }

            override fun getTitleView(
                context: Context,
                index: Int
            ): IPagerTitleView? {
                val clipPagerTitleView = ClipPagerTitleView(
                    context
                )
                clipPagerTitleView.textColor =
                        commonNavigator.resources.getColor(R.color.custom_black)
                clipPagerTitleView.setClipColor(commonNavigator.resources.getColor(R.color.custom_black))
                clipPagerTitleView.text =
                        getString(
                                if (index == 0) R.string.sale_at_increase_price
                                else R.string.sale_at_reduced_price
                        )
                clipPagerTitleView.textSize = 13.dp2px().toFloat()
                // The tab is selected and currentPosition set before the fields are cleared, so
                // the listeners fired by the clearing already use the new direction. Clearing the
                // difference field leads to updatePrice with zero, which resets the fee texts and
                // hides the panel.
                clipPagerTitleView.setOnClickListener {
                    mIndicatorHelper.handlePageSelected(index)
                    currentPosition = index
                    updateColor()
                    findViewById<EditText>(R.id.transfer_price_float).setText("")
                    findViewById<EditText>(R.id.transfer_price_sell).setText("")
                }

                val badgePagerTitleView = BadgePagerTitleView(context)
                badgePagerTitleView.innerPagerTitleView = clipPagerTitleView
                badgePagerTitleView.isAutoCancelBadge = false
                return badgePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val yOffset = 2.dp2px().toFloat()
                val lineHeight = 32.dp2px().toFloat()

                val indicator = LinePagerIndicator(
                    context
                )
                // The highlight is inset 2dp on each side: 32dp minus 2 times 2dp leaves a
                // 28dp-high white rounded bar.
                indicator.lineHeight = lineHeight - 2 * yOffset
                indicator.roundRadius = 8.dp2px().toFloat()
                indicator.yOffset = yOffset
                indicator.xOffset = yOffset
                indicator.setColors(commonNavigator.resources.getColor(R.color.custom_white))
                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator
        // Attaching lets handlePageSelected calls from code move the highlight, not only taps.
        mIndicatorHelper.attachMagicIndicator(findViewById(R.id.magicIndicator))
    }

    /**
     * 0 means the price is raised over the base and 1 means it is lowered; it decides how a
     * difference turns into a price and the reverse.
     */
    var currentPosition: Int = 0


    /**
     * Wires the two price fields so each one writes the other through updatePrice.
     */
    private fun initEditText() {
        val editFloatText = findViewById<EditText>(R.id.transfer_price_float)
        // Derive the sell price from the increase/decrease amount; syncingPrice stops the two fields from updating each other in a loop
        editFloatText.addTextChangedListener(afterTextChanged = { text ->
            if (syncingPrice) return@addTextChangedListener
            val floatPrice = text?.toString()?.trim()?.toBigDecimalOrNull()
            val price = when {
                // An empty or unparsable difference gives a zero price, which clears the sell
                // field and hides the fee panel.
                floatPrice == null -> BigDecimal.ZERO
                // With base 100 on the raise tab, a difference of 20 gives 120.
                currentPosition == 0 -> originReserve + floatPrice
                // Lowering by more than the base would go negative, so it gives zero instead; with
                // base 100, lowering by 150 clears the sell field.
                floatPrice > originReserve -> BigDecimal.ZERO
                else -> originReserve - floatPrice
            }
            syncingPrice = true
            updatePrice(price, false)
            syncingPrice = false
        })


        // Unparsable or empty text counts as zero.
        val sellFloatText = findViewById<EditText>(R.id.transfer_price_sell)
        // Derive the increase/decrease amount from the sell price
        sellFloatText.addTextChangedListener(afterTextChanged = { text ->
            if (syncingPrice) return@addTextChangedListener
            val sellPrice = text?.toString()?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO
            syncingPrice = true
            updatePrice(sellPrice, true)
            syncingPrice = false
        })
    }

    /**
     * originPrice is always the final sell price, whichever field was typed in. With
     * floatPriceUpdate true the sell field is the source and the difference field is written; with
     * false it is the reverse. Both paths then show the fee and net amount, unless the price is
     * zero.
     */
    fun updatePrice(originPrice: BigDecimal, floatPriceUpdate: Boolean = true) {
        // The difference is red when raising and green when lowering, as in updateColor.
        findViewById<EditText>(R.id.transfer_price_float).setTextColor(
                resources.getColor(
                        if (currentPosition == 0) R.color.custom_red else R.color.custom_green
                )
        )
        if (floatPriceUpdate) {

            // A zero price clears the difference, sets the fee and net to zero and hides the
            // panel, skipping the fee math.
            if (originPrice.compareTo(BigDecimal.ZERO) == 0) {
                findViewById<EditText>(R.id.transfer_price_float).setText("")
                findViewById<TextView>(R.id.transfer_price_deduct).text =
                        "- ${getString(R.string.price_unit)} 0"
                findViewById<FontTextView>(R.id.transfer_price_real).text = "0"
                hideRateLayout()
                return
            }

            // Base 100, raise tab, price 130: the difference shown is 30. Moving the cursor to the
            // end keeps typing natural after the text is replaced.
            if (currentPosition == 0 && originPrice >= originReserve) {

                findViewById<EditText>(R.id.transfer_price_float).setText(
                        (originPrice - originReserve).toString().removeZero()
                )
                findViewById<EditText>(R.id.transfer_price_float).setSelection(
                        findViewById<EditText>(R.id.transfer_price_float).text.length
                )
            } else if (currentPosition == 1 && originPrice <= originReserve) {
                findViewById<EditText>(R.id.transfer_price_float).setText(
                        (originReserve - originPrice).toString().removeZero()
                )
                findViewById<EditText>(R.id.transfer_price_float).setSelection(
                        findViewById<EditText>(R.id.transfer_price_float).text.length
                )
            } else {
                findViewById<EditText>(R.id.transfer_price_float).setText("")
            }
        } else {
            // On a zero price the sell field is emptied, not set to 0.
            if (originPrice.compareTo(BigDecimal.ZERO) == 0) {
                findViewById<EditText>(R.id.transfer_price_sell).setText("")
                findViewById<TextView>(R.id.transfer_price_deduct).text =
                        "- ${getString(R.string.price_unit)} 0"
                findViewById<FontTextView>(R.id.transfer_price_real).text = "0"
                hideRateLayout()
                return
            }

            findViewById<EditText>(R.id.transfer_price_sell).setText(
                    (originPrice
                    ).toString().removeZero())
            findViewById<EditText>(R.id.transfer_price_sell).setSelection(
                    findViewById<EditText>(R.id.transfer_price_sell).text.length
            )
        }

        // An empty rate string also falls back to 5 at the next step.
        val transRate = order?.transRate ?: transferDetail?.transRate
        ?: mDepositInfo?.transRate ?: "5"

        // Fee is price times rate over 100, rounded half up to cents. Dividing by 100 always ends
        // in a finite decimal, so the divide without a scale cannot fail. Price 33.33 at 5: 1.6665
        // becomes 1.67.
        val rate =
                (originPrice * (if (transRate.isNotEmpty()) transRate else "5").toBigDecimal().divide(BigDecimal(
                        100
                ))).setScale(2, RoundingMode.HALF_UP)
        findViewById<TextView>(R.id.transfer_price_deduct).text =
                "- ${getString(R.string.price_unit)} ${rate.toString().removeZero()}"
        // Net is rounded down to cents: 33.33 minus 1.67 gives 31.66.
        findViewById<FontTextView>(R.id.transfer_price_real).text =
                (originPrice - rate).setScale(
                        2,
                        RoundingMode.DOWN
                ).toString().removeZero()
        showRateLayout()
    }

    @OnClick(
        R.id.nav_back, R.id.transfer_price_next,
        R.id.transfer_remark_tips
    )
    /**
     * Handles back, editing the remark, and the next button, which validates the fields, fills map
     * and asks for confirmation before nextStep.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.transfer_price_next -> {
                // Catches a zero typed straight into the sell field. updatePrice empties the
                // difference field on zero but leaves the typed 0 in the sell field.
                if (findViewById<EditText>(R.id.transfer_price_sell).text.toString() == "0") {
                    showToast(R.string.not_input_correct_amount)
                    return
                }
                if (currentPosition == 0) {
                    if (findViewById<EditText>(R.id.transfer_price_sell).text.isNullOrBlank()) {
                        showToast(R.string.not_input_trans_amount)
                        return
                    }
                    // On the raise tab, a filled sell field with an empty difference means the
                    // price is below the base, so the dialog offers to switch to the reduce tab.
                    if (findViewById<EditText>(R.id.transfer_price_float).text.isNullOrBlank()) {
                        MessageDialog.Builder(activity).setMessage(
                                getString(
                                        R.string.compared_to_deposit_low,
                                        getString(if (mDepositInfo == null) R.string.deposit else R.string.paid2)
                                )
                        )
                                .setConfirm(R.string.jump_to_markdown)
                                .setCancel(R.string.back_to_modify).setListener {
                                    currentPosition = 1
                                    updateColor()
                                    mIndicatorHelper.handlePageSelected(currentPosition)
                                    // Clearing the difference triggers its listener, which empties
                                    // the sell field too, so the user starts over on the new tab.
                                    findViewById<EditText>(R.id.transfer_price_float).setText(
                                            ""
                                    )
                                }.show()
                        return
                    }
                } else {
                    // The reduce tab needs at least one of the two fields filled.
                    if (findViewById<EditText>(R.id.transfer_price_float).text.isNullOrBlank() &&
                            findViewById<EditText>(R.id.transfer_price_sell).text.isNullOrBlank()
                    ) {
                        showToast(R.string.not_input_trans_amount)
                        return
                    }
                    // On the reduce tab, a price above the base leaves the difference empty, so
                    // the dialog offers the raise tab.
                    if (findViewById<EditText>(R.id.transfer_price_float).text.isNullOrBlank()) {
                        MessageDialog.Builder(activity).setMessage(
                                getString(
                                        R.string.compared_to_deposit_high,
                                        getString(if (mDepositInfo == null) R.string.deposit else R.string.paid2)
                                )
                        )
                                .setConfirm(R.string.jump_price_increase)
                                .setCancel(R.string.back_to_modify).setListener {
                                    currentPosition = 0
                                    updateColor()
                                    mIndicatorHelper.handlePageSelected(currentPosition)
                                    findViewById<EditText>(R.id.transfer_price_float).setText(
                                            ""
                                    )
                                }.show()
                        return
                    } else if (findViewById<EditText>(R.id.transfer_price_sell).text.isNullOrBlank()) {
                        showToast(
                                getString(
                                        R.string.reduction_greater_than,
                                        getString(if (mDepositInfo == null) R.string.deposit else R.string.paid2)
                                )
                        )
                        return
                    }
                }

                var transferPrice: BigDecimal
                // Whitespace and control characters are trimmed first; text that is still not a
                // number shows an error instead of sending.
                try {
                    transferPrice =
                            findViewById<EditText>(R.id.transfer_price_sell).text.toString()
                                    .trim { it <= ' ' }
                                    .toBigDecimal()
                } catch (e: Exception) {
                    showToast(R.string.price_type_error)
                    return
                }

                // Drops keys from an earlier attempt, such as a remark since deleted or keys of
                // another source.
                map.clear()
                if (order != null) {
                    map["oldOrderId"] = order!!.id
                    val remark = findViewById<TextView>(R.id.transfer_remark).text.toString()
                    // The placeholder text counts as no remark, so it is never sent.
                    if (remark.isNotEmpty() && remark != getString(R.string.add_product_remark)) {
                        map["remark"] = remark
                    }
                    map["reservePrice"] = transferPrice
                } else if (transferDetail != null) {
                    map["id"] = transferDetail!!.pId
                    val remark = findViewById<TextView>(R.id.transfer_remark).text.toString()
                    if (remark.isNotEmpty() && remark != getString(R.string.add_product_remark)) {
                        map["remark"] = remark
                    }
                    map["reservePrice"] = transferPrice
                } else if (mDepositInfo != null) {
                    // The id is optional in deposit mode; without it nextStep creates the record
                    // instead of editing it.
                    if (!mDepositInfo!!.id.isNullOrEmpty()) {
                        map["id"] = mDepositInfo!!.id!!
                    }
                    val remark = findViewById<TextView>(R.id.transfer_remark).text.toString()
                    if (remark.isNotEmpty() && remark != getString(R.string.add_product_remark)) {
                        map["description"] = remark
                    }
                    map["baseOrderId"] = mDepositInfo!!.orderId
                    map["presentPrice"] = transferPrice
                }

                // Only the size of the difference is shown, with the sign taken from the tab: a
                // price of 80 against a base of 100 on the reduce tab shows "-" and 20.
                val diffPrice = transferPrice.subtract(originReserve)
                MessageDialog.Builder(activity).setMessage(
                        getString(
                                R.string.price_confirm,
                                transferPrice.toString(),
                                getString(if (currentPosition == 0) R.string.rise else R.string.decline),
                                if (currentPosition == 0) "+" else "-",
                                diffPrice.abs().toString()
                        )
                ).setConfirm(R.string.confirm_publish).setListener {
                    //发布或编辑转让信息
                    nextStep()
                }.show()
            }
            R.id.transfer_remark_tips -> {
                //转让备注
                val remarkLocal = findViewById<TextView>(R.id.transfer_remark).text.toString()
                // A remark that is empty or still the placeholder is sent as an empty string, so
                // the edit page starts blank. Request code Edit.
                ARouter.getInstance()
                        .build("/PAGE/base/edit")
                        .withString(
                                "KEY_TYPE",
                                "TYPE_MESSAGE"
                        )
                        .withString(
                                "KEY_NAME",
                                if (remarkLocal.isEmpty() || remarkLocal == getString(R.string.add_product_remark)) ""
                                else remarkLocal
                        )
                        .navigation(activity, Constants.RequestCode.Edit)
            }
            // Leaves without sending anything.
            R.id.nav_back -> finish()
        }
    }

    /**
     * Sends map, built by onClick for the same source, to the call for that source: add for an
     * order, edit for a transfer, and create or edit for a deposit depending on whether it has an
     * id. Each call runs on the io scheduler, reports on the main thread, is bound to the screen's
     * lifecycle, and on success shows a toast, posts TransEvent and closes.
     */
    fun nextStep() {
        when {
            order != null -> //发布转让信息
                repositoryManager.obtainRetrofitService(ProductService::class.java)
                        .productAddTransfer(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map {
                            // The response body is not used; success alone is passed on as true.
                            return@map true
                        }.compose(RxLifecycleUtils.bindToLifecycle(this))
                        .subscribe(object : ProgressSubscriber<Boolean>(activity, errorHandler) {
                            override fun onNext(t: Boolean) {
                                super.onNext(t)
                                showToast(R.string.publish_success)
                                // Tells other listeners that transfer data has changed before this
                                // screen closes.
                                EventBus.getDefault().post(TransEvent())
                                finish()
                            }
                        })
            transferDetail != null ->
                repositoryManager.obtainRetrofitService(ProductService::class.java)
                        .productEdit(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map {
                            return@map true
                        }.compose(RxLifecycleUtils.bindToLifecycle(this))
                        .subscribe(object : ProgressSubscriber<Boolean>(activity, errorHandler) {
                            override fun onNext(t: Boolean) {
                                super.onNext(t)
                                showToast(R.string.update_success)
                                EventBus.getDefault().post(TransEvent())
                                finish()
                            }
                        })
            mDepositInfo != null ->
                if (mDepositInfo!!.id.isNullOrEmpty())
                repositoryManager.obtainRetrofitService(ProductService::class.java)
                        .productDeposit(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map {
                            return@map true
                        }.compose(RxLifecycleUtils.bindToLifecycle(this))
                        .subscribe(object : ProgressSubscriber<Boolean>(activity, errorHandler) {
                            override fun onNext(t: Boolean) {
                                super.onNext(t)
                                showToast(R.string.publish_success)
                                EventBus.getDefault().post(TransEvent())
                                finish()
                            }
                        })
                else
                    repositoryManager.obtainRetrofitService(ProductService::class.java)
                            .productEdit(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map {
                                return@map true
                            }.compose(RxLifecycleUtils.bindToLifecycle(this))
                            .subscribe(object : ProgressSubscriber<Boolean>(activity, errorHandler) {
                                override fun onNext(t: Boolean) {
                                    super.onNext(t)
                                    showToast(R.string.update_success)
                                    EventBus.getDefault().post(TransEvent())
                                    finish()
                                }
                            })
        }
    }

    /**
     * Any MessageEvent posted with this tag replaces the remark text, which onClick later reads
     * into map.
     */
    @Subscriber(tag = "TAG_Message")
    fun messageEvent(event: MessageEvent) {
        findViewById<TextView>(R.id.transfer_remark).text = event.message
    }


    /**
     * Tracks whether the fee panel is open or opening, so repeated price updates don't restart the
     * animation.
     */
    private var rateShow: Boolean = false
    /**
     * Set around each listener's call into updatePrice so that the field it writes doesn't write
     * back; public, so code outside this class can read or change it as well.
     */
    var syncingPrice: Boolean = false

    /**
     * Grows the fee panel from 0 to 60dp over 300ms by animating its layoutParams through the
     * evaluator, then scrolls the price card into view.
     */
    private fun showRateLayout() {
        if (rateShow) return

        val heightEvaluator = HeightEvaluator(findViewById<LinearLayout>(R.id.transfer_price_more))
        val animator = ObjectAnimator.ofObject(
                findViewById<LinearLayout>(R.id.transfer_price_more),
                "layoutParams",
                heightEvaluator,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0),
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60.dp2px())
        )
        val animatorSet = AnimatorSet()
        animatorSet.play(animator)
        animatorSet.duration = 300
        animatorSet.start()
        // Set when the animation starts, not when it ends, so a second call during the animation
        // returns at once.
        rateShow = true
        val costLayoutTop =
                findViewById<CardView>(R.id.transfer_price_layout).top
        findViewById<NestedScrollView>(R.id.transfer_price_scroll).smoothScrollTo(
                0, costLayoutTop
        )
    }

    /**
     * Mirror of showRateLayout: shrinks the panel from 60dp back to 0 over 300ms without
     * scrolling, and does nothing if the panel is already closed.
     */
    internal fun hideRateLayout() {
        if (!rateShow) return
        val heightEvaluator = HeightEvaluator(findViewById<LinearLayout>(R.id.transfer_price_more))
        val animator = ObjectAnimator.ofObject(
                findViewById<LinearLayout>(R.id.transfer_price_more),
                "layoutParams",
                heightEvaluator,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60.dp2px()),
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        )
        val animatorSet = AnimatorSet()
        animatorSet.play(animator)
        animatorSet.duration = 300
        animatorSet.start()
        rateShow = false
    }
}
