/*
 * Shows the bid's price, passed through removeZero, and the bidder's name in a confirmation.
 * Confirming hands the bid's id to agreeTrans on the host, but only when the host is
 * TradingHomeDetailActivity; otherwise the dialog just closes. The bid travels as a Serializable
 * argument, so it survives the fragment being re-created.
 */
package com.dralania.mokeng.module.trading.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.module.trading.TradingHomeDetailActivity
import com.dralania.mokeng.module.trading.bean.TradingBuyerInfo

/** Asks the trade's owner to confirm accepting a bid; confirming closes the trade on it. */
class TradingConfirmDialog : DialogFragment() {

    companion object {
        fun newInstance(info: TradingBuyerInfo): TradingConfirmDialog {
            val dialog = TradingConfirmDialog()
            dialog.arguments = bundleOf("KEY_OBJECT" to info)
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Requires newInstance; missing arguments make the non-null cast throw.
        val info = arguments?.getSerializable("KEY_OBJECT") as TradingBuyerInfo
        return AlertDialog.Builder(requireContext())
                .setMessage("确认以 ¥${"${info.price}".removeZero()} 与 ${info.userName} 成交？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认成交") { _, _ ->
                    (activity as? TradingHomeDetailActivity)?.agreeTrans(info.id)
                }
                .create()
    }
}
