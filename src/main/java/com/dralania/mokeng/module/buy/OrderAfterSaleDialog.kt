package com.dralania.mokeng.module.buy

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dralania.mokeng.R

/**
 * Shown for an order whose after-sale request is being handled (afterSaleState 20): says so, with
 * the order it is about.
 */
class OrderAfterSaleDialog : DialogFragment() {

    companion object {
        fun newInstance(orderId: String) = OrderAfterSaleDialog().apply {
            arguments = Bundle().apply { putString("KEY_ID", orderId) }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.after_sales_processing)
            .setMessage(getString(R.string.order_number, arguments?.getString("KEY_ID") ?: ""))
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
