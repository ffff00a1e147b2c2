package com.dralania.mokeng.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.dralania.mokeng.R
import com.dralania.mokeng.app.showToast

/**
 * Asks the user to bind an Alipay account for withdrawals. Binding is an Alipay authorization; this
 * build carries no Alipay SDK, so going on reports that Alipay is not installed and nothing is bound
 * (a successful binding would be posted as TAG_UserBand_Success).
 */
class BandAliDialog : DialogFragment() {

    companion object {
        fun newInstance(): BandAliDialog = BandAliDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.widget_dialog_band_ali, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.band_ali_cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.band_ali_sure).setOnClickListener {
            showToast("支付宝未安装")
            dismiss()
        }
    }
}
