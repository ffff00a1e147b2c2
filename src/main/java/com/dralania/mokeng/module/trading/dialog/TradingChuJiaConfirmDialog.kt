/*
 * Builds an alert from the TradingResult in its arguments: the offered items' names joined by 、
 * and the money, each on its own line and only when present. Confirming calls chujia() on the host
 * activity with no argument, so the host must hold the bid itself. Under any other host the button
 * only closes the dialog.
 */
package com.dralania.mokeng.module.trading.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.dralania.mokeng.module.trading.TradingMyProductActivity
import com.dralania.mokeng.module.trading.bean.TradingResult

/** Sums up a bid (items and money) and sends it when confirmed. */
class TradingChuJiaConfirmDialog : DialogFragment() {

    companion object {
        fun newInstance(result: TradingResult): TradingChuJiaConfirmDialog {
            val dialog = TradingChuJiaConfirmDialog()
            dialog.arguments = bundleOf("KEY_OBJECT" to result)
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Requires creation through newInstance; without arguments the non-null cast throws.
        val result = arguments?.getSerializable("KEY_OBJECT") as TradingResult
        // For example, items A and B with money "20" give 交换商品：A、B followed by 出价：¥20. With blank
        // money the trailing newline is trimmed.
        val items = result.list.orEmpty().joinToString("、") { it.name ?: "" }
        val message = StringBuilder()
        if (items.isNotEmpty()) message.append("交换商品：").append(items).append('\n')
        if (!result.money.isNullOrBlank()) message.append("出价：¥").append(result.money)
        return AlertDialog.Builder(requireContext())
                .setTitle("出价确认")
                .setMessage(message.toString().trim())
                .setNegativeButton("取消", null)
                .setPositiveButton("确认出价") { _, _ -> (activity as? TradingMyProductActivity)?.chujia() }
                .create()
    }
}
