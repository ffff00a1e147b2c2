/*
 * Shows the result of a withdrawal with the money and nickName fields, which are read once in
 * initData and so must be set before it runs. The back arrow is hidden, and both the "complete"
 * corner button and the back key go to the wallet route through ARouter, with
 * LoginNavigationCallbackImpl as the callback, instead of just closing the screen.
 */
package com.dralania.mokeng.module.main

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import kotlinx.android.synthetic.main.withdrawal_activity_result.*

class WithdrawalResultActivity : MySupportActivity<IPresenter>() {
    // Both fields are exposed as plain Java fields and default to empty strings.
    @JvmField
    var nickName = ""
    @JvmField
    var money = ""
    override fun initData(savedInstanceState: Bundle?) {
        header_title.text = getString(R.string.result_details)
        header_left.visibility = View.GONE
        header_corner.text = getString(R.string.complete)
        header_corner.setOnClickListener {
            ARouter.getInstance().build("/PAGE/base/wallet")
                .navigation(activity, LoginNavigationCallbackImpl())
        }
        // The money string is shown as given after a ¥ sign, with no number formatting.
        withdrawal_result_money.text = "¥$money"
        withdrawal_result_name.text = "${nickName}"
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.withdrawal_activity_result
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the key, so the default back handling never finishes this
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回
            ARouter.getInstance().build("/PAGE/base/wallet")
                .navigation(activity, LoginNavigationCallbackImpl())
            return true
        }
        // Keys other than back keep their default behaviour.
        return super.onKeyDown(keyCode, event)
    }
}
