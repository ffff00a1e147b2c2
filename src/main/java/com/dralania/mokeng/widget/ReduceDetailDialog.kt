/*
 * Shows a coupon's discount in a frameless dialog. newInstance stores the CouponAmount in the
 * arguments under KEY_OBJECT. onViewCreated reads it back, formats its discountAmount with
 * removeZero into the reduce_detail_amount string, and wires the close icon to dismiss. Because
 * the value travels in the arguments, a re-created fragment can rebuild the same text.
 */
package com.dralania.mokeng.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.CouponAmount
import com.dralania.mokeng.app.removeZero

/** Shows what the order's coupon takes off the price. */
class ReduceDetailDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because the style has to be chosen before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AlertDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.widget_dialog_reduce_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument or a null CouponAmount makes discountAmount null, and removeZero then
        // receives null.
        val amount = arguments?.getSerializable("KEY_OBJECT") as CouponAmount?
        view.findViewById<TextView>(R.id.reduce_detail_amount).text = getString(R.string.reduce_detail_amount, amount?.discountAmount.removeZero())
        view.findViewById<ImageView>(R.id.info_close).setOnClickListener { dismiss() }
    }

    companion object {
        @JvmStatic
        fun newInstance(couponAmount: CouponAmount?): ReduceDetailDialog {
            return ReduceDetailDialog().apply { arguments = Bundle().apply { putSerializable("KEY_OBJECT", couponAmount) } }
        }
    }
}
