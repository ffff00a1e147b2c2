/*
 * Moves an amount from the user's account balance into the trading account. The current balance
 * comes from the kept UserInfo cache entry, which the wallet screen refreshes, and the screen
 * closes at once if that entry is missing. A text watcher keeps the typed amount in a valid shape
 * while the user types and shows a warning when it exceeds the balance. Submitting checks the
 * amount again, asks for confirmation and only then sends the transfer request, closing the screen
 * on success.
 */
package com.dralania.mokeng.module.main

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.integration.lifecycle.Lifecycleable
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.zbc.mwkdialog.MessageDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal

import kotlinx.android.synthetic.main.wallet_activity_exchange.*

class WalletExchangeActivity : MySupportActivity<IPresenter>() {
    lateinit var userInfo: UserInfo
    override fun initData(savedInstanceState: Bundle?) {
        // When the cache has no entry, finish() is called and initData returns before any listener
        // or label is set up, so the rest of the screen never uses an uninitialised userInfo.
        userInfo = (cache[IntelligentCache.getKeyOfKeep("UserInfo")] as UserInfo?) ?: kotlin.run {
            finish()
            return
        }

        header_title.text = "资金划转"
        header_left.setOnClickListener { finish() }
        withdrawal_edit.addTextChangedListener(object : TextWatcher {
            // A trailing dot is removed before parsing, so "12." is compared as 12. The warning is
            // shown only while the amount is strictly greater than the balance. Blank text leaves
            // the warning as it was.
            override fun afterTextChanged(s: Editable?) {
                var text = s.toString()
                if (text.endsWith(".")) {
                    text=text.substringBeforeLast(".")
                }
                if (text.isNotBlank()) {
                    val sInput = BigDecimal(text)
                    withdrawal_day_tips.visibility =
                        if (sInput > BigDecimal(userInfo.account.toString())) View.VISIBLE else View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Edits are done by calling setText, which fires this watcher again with the corrected
            // text. More than two decimals are cut: "1.234" becomes "1.23". A lone "." becomes
            // "0." with the cursor after the dot. A leading zero followed by a digit is cut back
            // to that zero, so "05" becomes "0" and "0.5" is kept.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().contains(".")) {
                    if (s!!.length - 1 - s.toString().indexOf(".") > 2) {
                        val temp = s.toString().subSequence(0, s.toString().indexOf(".") + 3)
                        withdrawal_edit.setText(temp)
                        withdrawal_edit.setSelection(temp.length)
                    }
                }
                if (s.toString().trim() == ".") {
                    val temp = "0" + s
                    withdrawal_edit.setText(temp)
                    withdrawal_edit.setSelection(2)
                }
                if (s.toString().startsWith("0")) {
                    if (s.toString().trim().length > 1) {
                        val second = s.toString().substring(1, 2)
                        if (second != ".") {
                            withdrawal_edit.setText(s!!.subSequence(0, 1))
                            withdrawal_edit.setSelection(1)
                            return
                        }
                    }
                }
            }
        })
        withdrawal_day_max.text =
            "最大划转金额 ¥${userInfo.account}".removeZero()
    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.wallet_activity_exchange
    // "All" fills in the full balance as text. That text then passes through the same watcher as
    // typed input.
    fun onClick(view: View) {
        when (view.id) {
            R.id.withdrawal_all -> {
                //全部
                withdrawal_edit.setText(userInfo.account.toString())

            }
            // The checks run in this order: empty text or a leading dot, then an amount above the
            // balance, then zero or less. Text that BigDecimal cannot parse lands in the catch
            // block and shows the same message as empty input.
            R.id.withdrawal_submit -> {
                //提交表单
                val amount = withdrawal_edit.text.toString()
                if (amount.isEmpty() || amount.startsWith(".")) {
                    showToast(R.string.amount_need_correct)
                    return
                }
                try {
                    val value = BigDecimal(amount)
                    if (value > BigDecimal(userInfo.account.toString())) {
                        showToast("划转金额超过余额")
                        return
                    }
                    if (value<= BigDecimal.ZERO) {
                        showToast("划转金额需大于0")
                        return
                    }
                    MessageDialog.Builder(activity)
                        .setTitle("确认划转")
                        .setMessage("此操作不可逆，请慎重操作，划入交易账户后只能进行购买，不可提现，是否确认？")
                        .setListener {
                            // The request is only sent after the user confirms the dialog. The
                            // parsed value is sent as its BigDecimal string, and the screen closes
                            // only once the server call succeeds.
                            repositoryManager.obtainRetrofitService(UserService::class.java)
                                .walletExchange(value.toString())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(RxLifecycleUtils.bindToLifecycle(this))
                                .subscribe(object : ProgressSubscriber<Any>(activity, errorHandler) {
                                    override fun onNext(t: Any) {
                                        super.onNext(t)
                                        showToast("划转成功")
                                        finish()
                                    }
                                })
                        }
                        .show()
                } catch (e: Exception) {
                    showToast(R.string.amount_need_correct)
                    return

                }


            }
        }
    }

}
