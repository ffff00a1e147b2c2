/*
 * Lets the user enter a selling price, shows the amount left after a 1% deduction, and choose a
 * payment method and an express mode before returning the result to the caller. Input is cleaned
 * in onTextChanged, and afterTextChanged then computes the net amount into product_new_price_real.
 * On submit, onClick checks the amount (and the WeChat limits), then getBandStatus asks the server
 * whether the chosen method is bound. If it is bound, nextStep returns the values; if not, a bind
 * dialog is shown. The fields type, price and priceType hold the state that initData reads and
 * nextStep sends back.
 */
package com.dralania.mokeng.module.product.productCreate

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.view.View
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.UserBand
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.widget.BandAliDialog
import com.zbc.mwkdialog.MessageDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.product_activity_price.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber
import java.math.BigDecimal
import java.math.RoundingMode

class ProductPriceActivity : MySupportActivity<IPresenter>(),TextWatcher {

    /**
     * Express mode, switched between 0 and 1 by the express button and returned as KEY_ATTACH.
     */
    @JvmField
    var type = 0
    /**
     * Starting price; the -1.00 default is not positive, so initData leaves the field empty.
     */
    @JvmField
    var price = -1.00
    /**
     * Starting payment code; any value other than 0, 21 or 22 leaves both options unchecked.
     */
    @JvmField
    var priceType = -1

    override fun initView(savedInstanceState: Bundle?) = R.layout.product_activity_price

    override fun initData(savedInstanceState: Bundle?) {
        // One span object, 15 dip, is shared by both hints so they render at the same size.
        val sizeSpan = AbsoluteSizeSpan(15, true)
        val auto_calc = SpannableString(getString(R.string.auto_calculate))
        auto_calc.setSpan(sizeSpan, 0, auto_calc.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        product_new_price_real.hint = SpannedString(auto_calc)

        val auto_price = SpannableString(getString(R.string.input_selling_price))
        auto_price.setSpan(sizeSpan, 0, auto_price.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        product_new_price_edit.hint = SpannedString(auto_price)
        product_new_price_edit.addTextChangedListener(this)

        // Setting the text fires the watcher, so the net price fills in at once, e.g. 100.0 shows
        // 99.00.
        if (price > 0) {
            product_new_price_edit.setText(price.toString())
        }
        // 0: Alipay, 21/22: WeChat
        pay_ali.isChecked = priceType == 0
        pay_wechat.isChecked = priceType == 21 || priceType == 22
        updateView()
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.product_new_price_back -> {
                finish()
            }
            R.id.pay_ali ->{
                pay_ali.isChecked = true
                pay_wechat.isChecked = false
            }
            R.id.pay_wechat ->{
                pay_ali.isChecked = false
                pay_wechat.isChecked = true
            }
            R.id.product_new_price_submit -> {
                val text =
                    product_new_price_edit.text.toString().trim { it <= ' ' }
                // Blank input or a value equal to zero is rejected before the net price is read.
                if (TextUtils.isEmpty(text) || text.toDouble() == 0.0) {
                    showToast(this, R.string.not_input_correct_amount)
                } else {
                    // Limits are checked against the net amount, not the typed price: typing 5050
                    // gives 4999.50, which passes.
                    val real =
                        product_new_price_real.text.toString().trim { it <= ' ' }.toDouble()
                    // Any state with Alipay unchecked, including neither option checked, is held
                    // to the WeChat range of 1 to 5000 and later reported as 21.
                    if (!pay_ali.isChecked){
                        if (real > 5000){
                            MessageDialog.Builder(activity)
                                    .setMessage("\u5fae\u4fe1\u6536\u6b3e\u91d1\u989d\u4e0d\u5f97\u9ad8\u4e8e5000\u5143\u8bf7\u91cd\u65b0\u8f93\u5165\uff0c\u82e5\u8981\u53d1\u5e03\u9ad8\u4e8e5000\u5143\u7684\u5546\u54c1\u8bf7\u9009\u62e9\u652f\u4ed8\u5b9d\u4f5c\u4e3a\u6536\u6b3e\u65b9\u5f0f")
                                    .setConfirm(R.string.common_cancel)
                                    .setCancel(null)
                                    .show()
                            return
                        }else if (real < 1){
                            showToast(this, "\u5fae\u4fe1\u6536\u6b3e\u91d1\u989d\u4e0d\u5f97\u4f4e\u4e8e1\u5143\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165")
                            return
                        }
                    }
                    // Moves on only after the server bind check; the empty argument is ignored.
                    getBandStatus("")
                }
            }
            R.id.product_new_price_express -> {
                // Flips between 0 and 1 and then redraws the two labels to match.
                type = if (type == 0) 1 else 0
                updateView()
            }
            else -> {
            }
        }
    }

    private fun updateView() {
        // Only 0 and 1 are handled; any other type leaves the views as they are.
        when (type) {
            0 -> {
                product_new_price_express_left.setTextColor(resources.getColor(R.color.custom_gray_light))
                product_new_price_express_right.setTextColor(resources.getColor(R.color.custom_black))
                product_new_price_express_view1.visibility = View.GONE
                product_new_price_express_view2.visibility = View.VISIBLE
            }
            1 -> {
                product_new_price_express_left.setTextColor(resources.getColor(R.color.custom_black))
                product_new_price_express_right.setTextColor(resources.getColor(R.color.custom_gray_light))
                product_new_price_express_view1.visibility = View.VISIBLE
                product_new_price_express_view2.visibility = View.GONE
            }
        }
    }

    /**
     * 下一步
     */
    fun nextStep() {
        // Returns the typed price, not the net amount, by reusing the launching intent as the
        // result.
        intent.putExtra("KEY_OBJECT", product_new_price_edit.text.toString().trim { it <= ' ' }.toDouble())
        intent.putExtra("KEY_ATTACH", type)
        // Only 0 or 21 is reported, never 22, even if 22 came in.
        intent.putExtra("KEY_TYPE", if (pay_ali.isChecked) 0 else 21)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Also runs when the event bus posts this tag, so a bind-success event repeats the check.
     */
    @Subscriber(tag = "TAG_UserBand_Success")
    fun getBandStatus(string: String) {
        repositoryManager.obtainRetrofitService(UserService::class.java)
                .checkUserBand()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { response -> response.result }
                .compose(
                    RxLifecycleUtils.bindToLifecycle(
                        this
                    )
                )
                .subscribe(object : ErrorHandleSubscriber<List<UserBand>>(errorHandler) {
                    override fun onNext(data: List<UserBand>) {
                        // The first bound entry whose type matches the selected method ends the
                        // flow through nextStep.
                        for (item in data) {
                            if (item.isBand == 1) {
                                if (item.type == 0 && pay_ali.isChecked) {
                                    nextStep()
                                    return
                                }
                                if (item.type == 21 && !pay_ali.isChecked) {
                                    nextStep()
                                    return
                                }
                            }
                        }
                        // Reached when no bound entry matches, including on an empty list; the
                        // dialog gets the method code 0 or 21.
                        BandAliDialog.newInstance(if (pay_ali.isChecked) 0 else 21).show(supportFragmentManager,"Band_Ali")
                    }
                })
    }

    override fun afterTextChanged(s: Editable?) {
        // Clearing the price also clears the net amount.
        if (TextUtils.isEmpty(s.toString())) {
            product_new_price_real.setText("")
            return
        }
        if (s.toString().contains(".")) {
            // Text past the limits is skipped here, because onTextChanged trims it and the setText
            // there fires this callback again with valid text.
            if (s.toString().length - 1 - s.toString().indexOf(".") > 2) return
            if (s.toString().indexOf(".") > 7) return
        } else {
            if (s.toString().length > 7) return
        }
        val bigDecimal = BigDecimal(s.toString())
        // Net = price − price × 0.01. For 12.35 that is 12.35 − 0.1235 = 12.2265.
        val subtract = bigDecimal.subtract(bigDecimal.multiply(BigDecimal("1").divide(BigDecimal(100))))
        // Rounds toward zero, so 12.2265 becomes 12.22.
        val realPrice = subtract.setScale(2, RoundingMode.DOWN)
        product_new_price_real.setText(realPrice.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        var text = s
        if (text.toString().contains(".")) {
            // Keeps at most two decimals, e.g. 1.234 becomes 1.23.
            if (text.length - 1 - text.toString().indexOf(".") > 2) {
                text = text.toString().subSequence(0, text.toString().indexOf(".") + 3)
                product_new_price_edit.setText(text)
                product_new_price_edit.setSelection(text.length)
            }
            // Keeps at most seven whole digits before the dot, e.g. 12345678.5 becomes 1234567.5.
            if (text.indexOf(".") > 7) {
                val s2 =
                    text.subSequence(0, 7).toString() + text.subSequence(text.indexOf("."), text.length)
                        .toString()
                product_new_price_edit.setText(s2)
                product_new_price_edit.setSelection(s2.length)
            }
        } else {
            // Without a dot, the length is capped at seven digits.
            if (text.length > 7) {
                text = text.subSequence(0, 7).toString()
                product_new_price_edit.setText(text)
                product_new_price_edit.setSelection(text.length)
            }
        }
        // A lone dot becomes 0. and the cursor goes after it.
        if (text.toString().trim { it <= ' ' } == ".") {
            text = "0$text"
            product_new_price_edit.setText(text)
            product_new_price_edit.setSelection(2)
        }
        // A leading zero may be followed only by a dot: 05 is cut back to 0, while 0.5 is kept.
        if (text.toString().startsWith("0")) {
            if (text.toString().trim { it <= ' ' }.length > 1) {
                if (text.toString().substring(1, 2) != ".") {
                    product_new_price_edit.setText(text.subSequence(0, 1))
                    product_new_price_edit.setSelection(1)
                    return
                }
            } else {
                return
            }
        }
    }
}
