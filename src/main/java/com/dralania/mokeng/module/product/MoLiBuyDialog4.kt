/*
 * Shows, in a frameless dialog, the message given to newInstance, and dismisses itself when its
 * close button is tapped.
 */
package com.dralania.mokeng.module.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

import com.dralania.mokeng.R

/** After pits of a tree are bought: the purchase's message. */
class MoLiBuyDialog4 : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before the dialog is created, which is why this call is in
        // onCreate and not onCreateView.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AlertDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bounty_dialog_buy4, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing KEY_OBJECT sets null, which leaves the text empty.
        view.findViewById<TextView>(R.id.moli_buy_text).text = arguments?.getString("KEY_OBJECT")
        view.findViewById<ImageView>(R.id.moli_buy_close).setOnClickListener { dismiss() }
    }

    companion object {
        @JvmStatic
        fun newInstance(message: String) = MoLiBuyDialog4().apply { arguments = bundleOf("KEY_OBJECT" to message) }
    }
}
