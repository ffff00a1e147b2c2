/*
 * Lists the product's skuList as choices under its name. Picking one puts the product and the
 * chosen spec into the activity's result and finishes the activity, so the result goes to whoever
 * started it.
 */
package com.dralania.mokeng.module.trading.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.dralania.mokeng.module.trading.bean.TradingWantProduct
import java.io.Serializable

/**
 * Spec picker for a type 1 product: the chosen spec goes back to the calling activity with the
 * product, the same way the list hands back other products.
 */
class TradingWantProductDialog : DialogFragment() {

    companion object {
        fun newInstance(item: TradingWantProduct): TradingWantProductDialog {
            val dialog = TradingWantProductDialog()
            dialog.arguments = bundleOf("KEY_OBJECT" to item)
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val item = arguments?.getSerializable("KEY_OBJECT") as TradingWantProduct
        return AlertDialog.Builder(requireContext())
                .setTitle(item.name)
                .setItems(item.skuList.toTypedArray()) { _, which ->
                    activity?.apply {
                        // Reuses the activity's own launch intent as the result data, so any
                        // extras it was started with are returned along with KEY_OBJECT and
                        // KEY_SKU.
                        val intent = intent
                        intent.putExtra("KEY_OBJECT", item as Serializable)
                        // which indexes skuList; with an empty list there are no rows to pick.
                        intent.putExtra("KEY_SKU", item.skuList[which])
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
                .create()
    }
}
