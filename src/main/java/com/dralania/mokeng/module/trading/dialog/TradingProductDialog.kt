/*
 * Builds an alert titled with the product's name, whose body is an ImageView that Glide fills from
 * bannerPic, with a single close button. The product is read from its Serializable argument, so
 * the dialog must be made through newInstance.
 */
package com.dralania.mokeng.module.trading.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.module.trading.bean.TradingProductShow

/** A trade item's name over its picture. */
class TradingProductDialog : DialogFragment() {

    companion object {
        fun newInstance(product: TradingProductShow): TradingProductDialog {
            val dialog = TradingProductDialog()
            dialog.arguments = bundleOf("KEY_OBJECT" to product)
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val product = arguments?.getSerializable("KEY_OBJECT") as TradingProductShow
        // adjustViewBounds lets the view resize to the picture's aspect ratio instead of leaving
        // empty bands.
        val image = ImageView(requireContext()).apply { adjustViewBounds = true }
        GlideArms.with(requireContext()).load(product.bannerPic).into(image)
        return AlertDialog.Builder(requireContext())
                .setTitle(product.name)
                .setView(image)
                .setPositiveButton("关闭", null)
                .create()
    }
}
