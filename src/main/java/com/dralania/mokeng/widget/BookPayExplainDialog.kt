/*
 * Shows a frameless dialog with a fixed explanation layout, whose close icon dismisses it.
 */
package com.dralania.mokeng.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import com.dralania.mokeng.R

class BookPayExplainDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so it applies before the dialog is built; STYLE_NO_FRAME
        // drops the default frame and title, and AlertDialogStyle supplies the theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AlertDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.widget_dialog_book_pay_explain,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.info_close).setOnClickListener { dismiss() }
    }

    companion object {

        @JvmStatic
        fun newInstance(): BookPayExplainDialog {
            return BookPayExplainDialog()
        }
    }

}
