/*
 * The money and name come in through the fragment arguments and are shown as passed. On confirm
 * the dialog reads the host activity and its app component first and then dismisses itself. The
 * request and its result handler therefore work through the activity, not the dismissed fragment.
 * A successful applyCash opens the result page with the same strings and closes the host activity.
 */
package com.dralania.mokeng.module.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.jess.arms.utils.ArmsUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Confirms a withdrawal of KEY_MONEY to the bound Alipay account KEY_NAME. Confirming applies for
 * the cash (/userCashRecord/applyCash) and opens the result page with the same amount and account.
 */
class WithdrawalDialog : DialogFragment() {

    companion object {
        /**
         * nickName may be null, and onViewCreated shows it as an empty string.
         */
        fun newInstance(money: String, nickName: String?): WithdrawalDialog =
            WithdrawalDialog().apply { arguments = bundleOf("KEY_MONEY" to money, "KEY_NAME" to nickName) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.widget_dialog_withdrawal, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Missing arguments become empty strings, so the views never receive null.
        val money = arguments?.getString("KEY_MONEY") ?: ""
        val name = arguments?.getString("KEY_NAME") ?: ""
        // The amount is shown exactly as passed, after a "¥" prefix.
        view.findViewById<TextView>(R.id.withdrawal_dialog_money).text = "¥$money"
        view.findViewById<TextView>(R.id.withdrawal_dialog_name).text = name
        view.findViewById<View>(R.id.withdrawal_dialog_cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.withdrawal_dialog_sure).setOnClickListener {
            // The host and its component are read before dismiss, while the fragment is still
            // attached to its activity.
            val host = requireActivity()
            val component = ArmsUtils.obtainAppComponentFromContext(host)
            dismiss()
            // The money string goes to applyCash unchanged.
            component.repositoryManager().obtainRetrofitService(UserService::class.java)
                .applyCash(money)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ProgressSubscriber<Any>(host, component.rxErrorHandler()) {
                    override fun onNext(t: Any) {
                        // ProgressSubscriber's own onNext runs before the navigation.
                        super.onNext(t)
                        ARouter.getInstance().build("/PAGE/base/withdrawal/result")
                            .withString("nickName", name)
                            .withString("money", money)
                            .navigation(host)
                        // The host activity is closed after the result page is opened.
                        host.finish()
                    }
                })
        }
    }
}
