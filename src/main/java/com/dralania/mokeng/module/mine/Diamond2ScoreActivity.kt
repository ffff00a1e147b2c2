/*
 * Lets the user convert a typed amount of diamonds into whole points at the server-supplied rate.
 * diamondScoreInfo fills mCash. Until that response arrives, the text watcher and both click
 * branches do nothing. Once it is loaded, the watcher cleans up each edit and refreshes the
 * balance and points hints. The submit branch re-checks the amount, shows a confirmation dialog,
 * and only then sends diamondScore.
 */
package com.dralania.mokeng.module.mine

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.newversion.DiamondCash
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.zbc.mwkdialog.MessageDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.diamond_activity_score.*

import java.math.BigDecimal

class Diamond2ScoreActivity : MySupportActivity<IPresenter>() {
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.diamond_activity_score
    }

    override fun initData(savedInstanceState: Bundle?) {
        header_title.text = getString(R.string.diamond_to_alliance_points)
        header_left.setOnClickListener { finish() }
        withdrawal_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Nothing is validated or hinted before mCash loads, so text typed earlier gets no
                // hint until the next edit.
                val cash = mCash
                if (cash != null) {
                    var text = s.toString()
                    // A trailing point is dropped so the BigDecimal parse succeeds, e.g. "12."
                    // becomes "12".
                    if (text.endsWith(".")) {
                        text = text.substringBeforeLast(".")
                    }
                    // Empty text after stripping leaves both hint lines as they were last set.
                    if (text.isNotBlank()) {
                        val amount = BigDecimal(text)
                        // compareTo ignores scale, so "5.00" against a balance of 5 counts as
                        // equal, not as over.
                        if (amount.compareTo(cash.diamond) == 1) {
                            withdrawal_day_tips.text = getString(R.string.exchange_diamond_more_than_left)
                            withdrawal_day_tips.setTextColor(resources.getColor(R.color.custom_red))
                        } else {
                            withdrawal_day_tips.text = getString(R.string.current_diamond) + " " + removeZero(cash.diamond.toString())
                            withdrawal_day_tips.setTextColor(resources.getColor(R.color.custom_gray))
                        }
                        // Points are amount divided by rate, truncated to whole numbers, e.g. 250
                        // with rate 100 gives 2. Below the rate only the label is shown.
                        if (amount >= BigDecimal(cash.rate)) {
                            withdrawal_day_max.text = getString(R.string.exchange_diamond_will_get_points_count) + " " + removeZero(amount.divide(BigDecimal(cash.rate), 0, BigDecimal.ROUND_DOWN).toString())
                        } else {
                            withdrawal_day_max.text = getString(R.string.exchange_diamond_will_get_points_count)
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Each setText here fires the watcher again. Every rewrite produces a shorter or
            // already-valid string, so the nested calls settle.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var s = s
                // keep at most two decimal places
                if (s.toString().contains(".")) {
                    // More than two digits after the point are cut off at point plus three
                    // characters, e.g. "1.234" becomes "1.23".
                    if (s!!.length - 1 - s.toString().indexOf(".") > 2) {
                        s = s
                                .toString()
                                .subSequence(0, s.toString().indexOf(".") + 3)
                        withdrawal_edit.setText(s)
                        withdrawal_edit.setSelection(s.length)
                    }
                }
                // A lone "." becomes "0.", and the cursor is placed after it.
                if (s.toString().trim { it <= ' ' } == ".") {
                    s = "0$s"
                    withdrawal_edit.setText(s)
                    withdrawal_edit.setSelection(2)
                }
                // a leading zero may only be followed by a decimal point
                if (s.toString().startsWith("0") && s.toString().trim { it <= ' ' }.length > 1) {
                    if ("." != s.toString().substring(1, 2)) {
                        withdrawal_edit.setText(s!!.subSequence(0, 1))
                        withdrawal_edit.setSelection(1)
                        return
                    }
                }
            }
        })
        // The request runs on the IO scheduler and delivers on the main thread. It is bound to the
        // activity lifecycle, so results after teardown are dropped. Errors go through
        // errorHandler.
        repositoryManager.obtainRetrofitService(UserService::class.java)
                .diamondScoreInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ProgressSubscriber<DiamondCash>(activity, errorHandler) {
                    override fun onNext(cash: DiamondCash) {
                        super.onNext(cash)
                        mCash = cash
                        diamond2score_tips.text = cash.text
                        withdrawal_day_tips.text = getString(R.string.current_diamond) + " " + removeZero(cash.diamond.toString())
                    }
                })
    }

    /**
     * Holds the balance, rate and tip text from the last info response. It is null until that
     * response, which gates all input handling.
     */
    var mCash: DiamondCash? = null

    /**
     * Dispatches by the clicked view's id. Both branches return silently while mCash is null.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.bt_all -> {
                val cash = mCash ?: return
                // Fills in the whole balance, passed through removeZero. Setting it also runs the
                // watcher, which refreshes the hints.
                val num = removeZero(cash.diamond.toString())
                withdrawal_edit.setText(num)
                withdrawal_edit.setSelection(num.length)
            }
            R.id.withdrawal_submit -> {
                val cash = mCash ?: return
                val text = withdrawal_edit.text.toString()
                // Empty text and text starting with "." are rejected here. Any other text
                // BigDecimal cannot parse is caught below.
                if (!text.isNotEmpty() || text.startsWith(".")) {
                    showToast(R.string.input_right_amount)
                    return
                }
                try {
                    val amount = BigDecimal(text)
                    if (amount.compareTo(cash.diamond) == 1) {
                        showToast(R.string.exchange_diamond_more_than_left)
                        return
                    }
                    // Amounts below one rate's worth would give zero points, so they are refused
                    // with the minimum shown.
                    if (amount < BigDecimal(cash.rate)) {
                        showToast(getString(R.string.the_lowest_count, cash.rate.toString()))
                        return
                    }
                    // Only whole points are exchanged. The amount sent is scoreNum times rate,
                    // e.g. 250 diamonds at rate 100 sends 200 for 2 points, and the remaining 50
                    // stay.
                    val scoreNum = amount.divide(BigDecimal(cash.rate), 0, BigDecimal.ROUND_DOWN)
                    MessageDialog.Builder(activity)
                            .setTitle(R.string.exchange_confirm)
                            .setMessage(getString(R.string.exchange_tips, removeZero(scoreNum.multiply(BigDecimal(cash.rate)).toString()), removeZero(scoreNum.toString())))
                            .setConfirm(R.string.exchange_confirm)
                            .setListener {
                                // The exchange request is made only after the dialog is confirmed.
                                // On success it shows a toast and closes the screen.
                                repositoryManager.obtainRetrofitService(UserService::class.java)
                                        .diamondScore(removeZero(scoreNum.multiply(BigDecimal(cash.rate)).toString()))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .compose(RxLifecycleUtils.bindToLifecycle(this))
                                        .subscribe(object : ProgressSubscriber<Any>(activity, errorHandler) {
                                            override fun onNext(any: Any) {
                                                super.onNext(any)
                                                showToast(R.string.exchange_success)
                                                finish()
                                            }
                                        })
                            }
                            .show()
                } catch (e: Exception) {
                    // Any failure while parsing or building the dialog is reported as an invalid
                    // amount.
                    showToast(R.string.input_right_amount)
                }
            }
        }
    }
}
