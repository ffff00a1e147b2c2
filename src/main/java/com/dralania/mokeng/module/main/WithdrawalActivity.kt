/*
 * Lets the user withdraw cash to a bound account. Each onResume calls request(), which fetches the
 * cash info (balance, single and daily limits, binding and real-name flags) into mCash; the input
 * watcher and the click handler both read it. The amount field is tidied as the user types, and
 * the tip line then shows a red warning when the amount is too high. Submit checks binding,
 * format, real-name status and limits before showing WithdrawalDialog. A "TAG_UserBand_Success"
 * event fetches the info again, and mobile() posts the typed amount to applyCash.
 */
package com.dralania.mokeng.module.main

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.newversion.WithdrawalCash
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.widget.BandAliDialog
import com.dralania.mokeng.widget.FontEditView1
import com.zbc.mwkdialog.MessageDialog
import com.zbc.mwkdialog.SafeDialog
import com.zbc.mwkdialog.base.BaseDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal

import org.simple.eventbus.Subscriber

class WithdrawalActivity : MySupportActivity<IPresenter>() {

    /**
     * Null until request() first succeeds; the watcher, submit and withdrawal_all paths all do
     * nothing useful while it is null.
     */
    private var mCash: WithdrawalCash? = null
    private var builder: SafeDialog.Builder? = null
    private var withdrawalId: String? = null

    override fun initView(savedInstanceState: Bundle?) = R.layout.withdrawal_activity

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.header_title)!!.text = getString(R.string.withdrawal)
        findViewById<LinearLayout>(R.id.header_left)!!.setOnClickListener { finish() }

        // Calling setText inside onTextChanged fires this watcher again, but the rewritten text
        // already passes each rule, so the nesting stops after one level.
        findViewById<FontEditView1>(R.id.withdrawal_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {
                var newtxt = s

                // Keep at most two digits after the decimal point
                if (newtxt.toString().contains(".")) {
                    // Digits after the point are length - 1 - indexOf('.'); for "12.345" that is 6
                    // - 1 - 2 = 3 > 2, so it is cut to subSequence(0, 5), giving "12.34".
                    if (newtxt.length - 1 - newtxt.indexOf(".") > 2) {
                        newtxt = newtxt.toString().subSequence(0,
                                newtxt.indexOf(".") + 3)
                        findViewById<FontEditView1>(R.id.withdrawal_edit).setText(newtxt)
                        findViewById<FontEditView1>(R.id.withdrawal_edit).setSelection(newtxt.length)
                    }
                }
                // A lone "." becomes "0." with the cursor placed after the point.
                if (newtxt.toString().trim { it <= ' ' } == ".") {
                    newtxt = "0$newtxt"
                    findViewById<FontEditView1>(R.id.withdrawal_edit).setText(newtxt)
                    findViewById<FontEditView1>(R.id.withdrawal_edit).setSelection(2)
                }
                // A leading zero followed by another digit is dropped to a bare "0" ("05" gives
                // "0"), while "0.5" is kept because its second char is '.'; the return only leaves
                // onTextChanged.
                if (newtxt.toString().startsWith("0")
                        && newtxt.toString().trim { it <= ' ' }.length > 1) {
                    if (newtxt.toString().substring(1, 2) != ".") {
                        findViewById<FontEditView1>(R.id.withdrawal_edit).setText(newtxt.subSequence(0, 1))
                        findViewById<FontEditView1>(R.id.withdrawal_edit).setSelection(1)
                        return
                    }
                }

            }

            override fun afterTextChanged(s: Editable?) {
                if (mCash == null) return
                var newtxt = s.toString()
                // A trailing point is stripped so "12." is compared as 12; text left empty or
                // blank skips the check.
                if (newtxt.endsWith(".")) {
                    newtxt = newtxt.substringBeforeLast(".")
                }
                if (newtxt.isNullOrBlank()) return
                val money = BigDecimal(newtxt)

                // compareTo(...) == 1 means strictly greater, so an amount equal to the balance
                // passes. The balance is checked first, so an amount over both limits shows the
                // balance message.
                if (money.compareTo(mCash!!.money) == 1) {
                    findViewById<TextView>(R.id.withdrawal_day_tips)!!.text =
                        getString(R.string.amount_exceeds_balance)
                    findViewById<TextView>(R.id.withdrawal_day_tips)!!
                        .setTextColor(resources.getColor(R.color.custom_red))
                } else if (money.compareTo(mCash!!.onceMaxMoney) == 1) {
                    findViewById<TextView>(R.id.withdrawal_day_tips)!!.text =
                        getString(R.string.highest_single_withdrawal) + "¥" + mCash!!.onceMaxMoney
                    findViewById<TextView>(R.id.withdrawal_day_tips)!!
                        .setTextColor(resources.getColor(R.color.custom_red))
                } else {
                    findViewById<TextView>(R.id.withdrawal_day_tips)!!.text =
                        getString(R.string.current_balance) + " ¥" + mCash!!.money
                    findViewById<TextView>(R.id.withdrawal_day_tips)!!
                        .setTextColor(resources.getColor(R.color.custom_gray))
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        request()
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.withdrawal_ali_btn -> {

                BandAliDialog.newInstance()
                    .show(supportFragmentManager, "Band_Ali")
            }
            R.id.withdrawal_submit,  ->{
                if (mCash != null) {
                    // An unbound account is rejected before the amount is even read.
                    if (mCash!!.isBandAli == 0) {
                        showToast(R.string.bind_zhifubao_first)
                        return
                    }

                    val money = findViewById<FontEditView1>(R.id.withdrawal_edit)
                        .text.toString()
                    // An empty field or one that starts with "." is rejected before any parsing.
                    if (money.isEmpty() || money.startsWith(".")) {
                        showToast(R.string.amount_need_correct)
                        return
                    }
                    // Any parse failure from toBigDecimal lands in the catch below and shows the
                    // same amount_need_correct toast.
                    try {
                        if (mCash!!.isRealAuth == 1) {
                            val moneyBig = money.toBigDecimal()

                            if (moneyBig.compareTo(mCash!!.money) == 1) {
                                showToast(R.string.amount_exceeds_balance)
                                return
                            } else if (moneyBig.compareTo(mCash!!.onceMaxMoney) == 1) {
                                showToast(
                                    getString(R.string.highest_single_withdrawal) + "¥" + mCash!!.onceMaxMoney
                                )
                                return
                            } else if (moneyBig.compareTo(BigDecimal.ZERO) != 1) {
                                showToast(R.string.withdrawal_greater_than_zero)
                                return
                            }

                            // BigDecimal keeps the typed scale, so "5.10" is shown as "5.10", not
                            // "5.1".
                            val showMoney = BigDecimal(money).toString()
                            WithdrawalDialog.newInstance(showMoney, mCash!!.aliNickName)
                                .show(supportFragmentManager, WithdrawalDialog::class.simpleName)

                        } else {
                            // Without real-name auth the amount is not checked at all; confirming
                            // routes to the auth page, and onResume will fetch again on return.
                            MessageDialog.Builder(activity)
                                .setTitle(R.string.verified)
                                .setMessage(R.string.verified_tips)
                                .setConfirm(R.string.go_verified)
                                .setListener(object : MessageDialog.OnListener {
                                    override fun onConfirm(dialog: BaseDialog?) {
                                        ARouter.getInstance().build("/PAGE/base/withdrawal/auth").navigation()
                                    }
                                })
                                .show()
                        }
                    } catch (e: Exception) {
                        showToast(R.string.amount_need_correct)
                    }

                }
            }
            R.id.withdrawal_all ->{
                if (mCash != null) {
                    // Fills in the whole balance; setText fires the watcher, which trims it to two
                    // decimals if needed and refreshes the tip.
                    findViewById<FontEditView1>(R.id.withdrawal_edit).setText(mCash!!.money.toString())
                }
            }
        }
    }

    /**
     * Parses the field text directly, so text that is not a number throws NumberFormatException
     * here; none of the submit path's limit checks are repeated.
     */
    fun mobile() {
        val money = BigDecimal(findViewById<FontEditView1>(R.id.withdrawal_edit)
            .text.toString())
        repositoryManager.obtainRetrofitService(UserService::class.java)
            .applyCash(money.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result as String }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ProgressSubscriber<String>(activity, errorHandler) {
            })

    }


    /**
     * The fetch runs on the io scheduler and the result is delivered on the main thread. It is
     * bound to this activity's lifecycle and to ProgressSubscriber's error handling.
     */
    private fun request() {
        repositoryManager.obtainRetrofitService(UserService::class.java)
            .userCashInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result as WithdrawalCash }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ProgressSubscriber<WithdrawalCash>(activity, errorHandler) {
                override fun onNext(t: WithdrawalCash) {
                    super.onNext(t)
                    // Storing the result first lets later edits and clicks use the fresh limits
                    // and flags.
                    mCash = t

                    findViewById<TextView>(R.id.withdrawal_ali_text).text =
                        if (t.isBandAli == 1) t.aliNickName else getString(R.string.zhifubao_not_bind)
                    findViewById<TextView>(R.id.withdrawal_ali_btn).visibility =
                        if (t.isBandAli == 1) View.GONE else View.VISIBLE
                    findViewById<TextView>(R.id.withdrawal_day_max).text =
                        getString(R.string.daily_highest_withdrawal) + " ¥" + t.dayMaxMoney
                    // Resets the tip to the plain balance, which replaces any red warning from an
                    // earlier edit until the field changes again.
                    findViewById<TextView>(R.id.withdrawal_day_tips).text =
                        getString(R.string.current_balance) + " ¥" + t.money
                }
            })
    }

    /**
     * Runs when the event bus posts this tag after a successful bind, so the new binding state
     * shows without leaving the screen.
     */
    @Subscriber(tag = "TAG_UserBand_Success")
    fun getBandStatus(string: String) {
        request()
    }

}
