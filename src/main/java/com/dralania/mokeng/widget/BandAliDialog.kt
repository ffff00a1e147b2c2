package com.dralania.mokeng.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dralania.mokeng.R
import com.dralania.mokeng.app.showToast

/**
 * Asks the user to bind an Alipay account for withdrawals, or (type 21) a WeChat account for a
 * product's payments. Binding is that app's authorization; this build carries neither SDK, so going
 * on reports that the app is not installed and nothing is bound (a successful binding would be
 * posted as TAG_UserBand_Success).
 */
class BandAliDialog : DialogFragment() {

    companion object {
        fun newInstance(): BandAliDialog = BandAliDialog()

        /** For the account of a pay type: 0 Alipay, 21 WeChat. */
        fun newInstance(type: Int): BandAliDialog = BandAliDialog().apply { arguments = Bundle().apply { putInt("type", type) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.widget_dialog_band_ali, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.band_ali_cancel).setOnClickListener { dismiss() }
        val weChat = arguments?.getInt("type") == 21
        if (weChat) view.findViewById<TextView>(R.id.band_ali_title).text = "绑定微信"
        view.findViewById<View>(R.id.band_ali_sure).setOnClickListener {
            showToast(if (weChat) "微信未安装" else "支付宝未安装")
            dismiss()
        }
    }
}
