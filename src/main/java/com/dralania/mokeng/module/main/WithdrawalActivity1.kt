/*
 * Runs a withdrawal screen with two modes picked by the tab. Mode 0 withdraws to the user's bound
 * Alipay account, and mode 1 exchanges the amount into the user's balance. request() loads the
 * cash info into mCash on every onResume, after an exchange and after a bind-success event. The
 * click handlers return early while mCash is still null. The amount field's watcher keeps the
 * input in a simple decimal shape, and submitting either opens WithdrawalDialog or asks for
 * confirmation and then calls applyCash2Balance().
 */
package com.dralania.mokeng.module.main

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.hjq.shape.layout.ShapeLinearLayout
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.newversion.WithdrawalCash
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.widget.BandAliDialog
import com.dralania.mokeng.widget.FontEditView1
import com.zbc.mwkdialog.MessageDialog
import com.zbc.mwkdialog.SafeDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import kotlinx.android.synthetic.main.withdrawal_activity1.*
import org.simple.eventbus.Subscriber

/**
 * 提现页面带支付宝
 */
class WithdrawalActivity1 : MySupportActivity<IPresenter>() {

    private var builder: SafeDialog.Builder? = null
    /**
     * Null until the first userCashInfo1 response arrives. It is replaced on every refresh and
     * supplies the available money, the bind state and the Alipay nickname.
     */
    private var mCash: WithdrawalCash? = null
    /**
     * Holds the selected tab position, so the tab order has to match the 0 and 1 values.
     */
    private var type = 0 //0 提现 1 兑换余额
    private var withdrawalId: String? = null

    override fun initData(savedInstanceState: Bundle?) {
        header_title.text = getString(R.string.withdrawal)
        header_left.setOnClickListener {
            finish()
        }
        // Calling setText inside onTextChanged fires this watcher again with the corrected text.
        // Each rule only rewrites text that breaks it, so the nested call changes nothing further.
        withdrawal_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var text = s
                //如果包含小数点，保留两位小数
                if (s.toString().contains(".")) {
                    // Counts the digits after the dot. For "12.345", 6 - 1 - 2 = 3, which is more
                    // than 2, so the text is cut to "12.345".subSequence(0, 5) = "12.34".
                    if (text!!.length - 1 - s.toString().indexOf(".") > 2) {
                        // text is reassigned so the checks below see the trimmed value, not the
                        // raw input.
                        text = s.toString().subSequence(0, s.toString().indexOf(".") + 3)
                        withdrawal_edit.setText(text)
                        withdrawal_edit.setSelection(text.length)
                    }
                }

                //只输入了"."的情况
                if (text.toString().trim() == ".") {
                    // A lone "." becomes "0." and the cursor is placed after the dot.
                    text = "0$text"
                    withdrawal_edit.setText(text)
                    withdrawal_edit.setSelection(2)
                }

                //0开头
                if (text.toString().startsWith("0")) {
                    if (text.toString().trim().length > 1) {
                        // A leading zero may only be followed by a dot. "05" is reset to "0",
                        // while "0.5" is kept.
                        if (text.toString().substring(1, 2) != ".") {
                            withdrawal_edit.setText(text!!.subSequence(0, 1))
                            withdrawal_edit.setSelection(1)
                            return
                        }
                    }
                }
            }
        })
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                type = tab.position
                updateType()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        request() //数据源
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.withdrawal_activity1
    }

    /**
     * Dispatches on the clicked view's id.
     */
    fun onClick(v: View) {
        when (v.id) {
            //提现/兑换
            R.id.withdrawal_submit -> {
                // Nothing happens until the cash info has loaded.
                if (mCash == null) return
                if (type == 0) {
                    // An isBandAli value of 0 means no Alipay account is bound, so withdrawal is
                    // blocked.
                    if (mCash!!.isBandAli == 0) {
                        showToast(R.string.bind_zhifubao_first)
                        return
                    }
                    val money = withdrawal_edit.text.toString() //金额
                    if (money.isEmpty() || money.startsWith(".")) {
                        showToast(R.string.amount_need_correct)
                        return
                    }
                    try {
                        val money1 = BigDecimal(money)
                        // compareTo ignores scale, so "30" against a balance of 30.00 returns 0
                        // and is allowed, while "50" returns 1 and is rejected.
                        if (money1.compareTo(mCash!!.money) == 1) {
                            showToast(R.string.amount_exceeds_balance)
                            return
                        }
                        // A result other than 1 means zero or negative, so inputs such as "0" and
                        // "0.00" are rejected here.
                        if (money1.compareTo(BigDecimal.ZERO) != 1) {
                            showToast(R.string.withdrawal_greater_than_zero)
                            return
                        }
                        // The amount is re-parsed into its BigDecimal string form and handed to
                        // WithdrawalDialog together with the account nickname.
                        WithdrawalDialog.newInstance(
                            BigDecimal(money).toString(),
                            mCash!!.aliNickName
                        ).show(supportFragmentManager, WithdrawalDialog::class.simpleName)
                    } catch (e: Exception) {
                        showToast(R.string.amount_need_correct)
                    }
                } else {
                    val money = withdrawal_edit.text.toString() //金额
                    if (money.isEmpty() || money.startsWith(".")) {
                        showToast(R.string.amount_need_correct)
                        return
                    }
                    // applyCash2Balance() runs only if the user confirms this dialog, and the
                    // message shows the amount after removeZero.
                    MessageDialog.Builder(activity)
                        .setTitle(R.string.prompt)
                        .setMessage(getString(R.string.exchange_prompt, money.removeZero()))
                        .setListener {
                            //申请兑换余额
                            applyCash2Balance()
                        }.show()
                }

            }
            //全部
            R.id.withdrawal_all -> {
                if (mCash == null) return
                // Fills the field with the whole available money from mCash and moves the cursor
                // to the end.
                withdrawal_edit.setText(mCash!!.money.toString().removeZero())
                withdrawal_edit.setSelection(withdrawal_edit.length())
            }
            //绑定支付宝
            R.id.withdrawal_ali_btn -> {
                val dialog = BandAliDialog.newInstance()
                dialog.show(supportFragmentManager, "Band_Ali")
            }
        }
    }

    /**
     * Switches the labels and shows the Alipay layout in mode 0 or the balance layout in mode 1.
     */
    private fun updateType() {
        withdrawal_title.text =
            getString(if (type == 0) R.string.withdrawal_amount_rmb else R.string.exchange_amount_rmb)
        withdrawal_all.text =
            getString(if (type == 0) R.string.withdrawal_all_balance else R.string.exchange_all_balance)
        findViewById<ShapeLinearLayout>(R.id.withdrawal_layout_zhifubao).visibility =
            if (type == 0) View.VISIBLE else View.GONE
        findViewById<ShapeLinearLayout>(R.id.withdrawal_layout_balance).visibility =
            if (type == 0) View.GONE else View.VISIBLE
    }

    /**
     * Sends applyCash1 with 1 as the first argument and the field's amount, and maps the result to
     * a String for MobileSubscriber. The field text must parse as a BigDecimal, because this
     * method does not catch a parse failure.
     */
    fun mobile() {
        val money = BigDecimal(withdrawal_edit.text.toString()) //金额

        repositoryManager.obtainRetrofitService(UserService::class.java)
            .applyCash1(1, money.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result as String }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(
                MobileSubscriber(
                    this,
                    money,
                    activity,
                    errorHandler
                )
            )
    }

    /**
     * 数据源
     */
    private fun request() {
        // The request runs on the io scheduler, and its result is handled on the main thread. It
        // is bound to the activity lifecycle, so the view updates stop once the activity ends.
        repositoryManager.obtainRetrofitService(UserService::class.java)
            .userCashInfo1()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { t -> t.result as WithdrawalCash }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object :
                ProgressSubscriber<WithdrawalCash>(activity, errorHandler) {
                override fun onNext(t: WithdrawalCash) {
                    super.onNext(t)
                    mCash = t
                    // When isBandAli is 1, the nickname is shown and the bind button is hidden.
                    // Otherwise the "not bound" text and the button appear.
                    withdrawal_ali_text.text =
                        if (mCash!!.isBandAli == 1) mCash!!.aliNickName else getString(R.string.zhifubao_not_bind)
                    withdrawal_ali_btn.visibility = if (mCash!!.isBandAli == 1) View.GONE else View.VISIBLE
                    withdrawal_day_max.text = mCash!!.remark
                    withdrawal_day_tips.text = (getString(R.string.current_amount) + " ¥" + mCash!!.money).removeZero()
                    withdrawal_balance.text = (getString(R.string.current_balance) + "：¥" + mCash!!.userMoney).removeZero()
                }
            })
    }

    /**
     * 申请提现 兑换余额
     */
    private fun applyCash2Balance() {
        // Uses the same endpoint as mobile() but with 0 as the first argument.
        val money = BigDecimal(withdrawal_edit.text.toString()) //金额
        repositoryManager.obtainRetrofitService(UserService::class.java)
            .applyCash1(0, money.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ProgressSubscriber<Any>(activity, errorHandler) {
                override fun onNext(t: Any) {
                    super.onNext(t)
                    // On success the field is cleared, and request() is called again so the
                    // displayed balances show the new amounts.
                    withdrawal_edit.setText("")
                    //再次请求，刷新余额
                    request()
                    showToast(R.string.exchange_balance_success)
                }
            })
    }

    /**
     * The EventBus delivers events with this tag here. The payload string is ignored, and the cash
     * info is simply reloaded.
     */
    @Subscriber(tag = "TAG_UserBand_Success")
    fun getBandStatus(string: String) {
        request()
    }
}
