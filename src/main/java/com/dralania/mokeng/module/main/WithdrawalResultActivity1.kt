/*
 * Shows the same result layout with the same money and nickName fields as the other result screen.
 * Here the "complete" button only finishes the activity, and the back key keeps its default
 * behaviour, so the user returns to the previous screen rather than the wallet.
 */
package com.dralania.mokeng.module.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import kotlinx.android.synthetic.main.withdrawal_activity_result.*

@SuppressLint("SetTextI18n")
class WithdrawalResultActivity1 : MySupportActivity<IPresenter>() {
    @JvmField
    var nickName = ""
    @JvmField
    var money = ""
    override fun initData(savedInstanceState: Bundle?) {
        header_title.text = getString(R.string.result_details)
        header_left.visibility = View.GONE
        header_corner.text = getString(R.string.complete)
        // finish() returns to whatever screen is below in the back stack.
        header_corner.setOnClickListener { finish() }
        withdrawal_result_money.text = "¥$money"
        withdrawal_result_name.text = "${nickName}"
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.withdrawal_activity_result
    }
}
