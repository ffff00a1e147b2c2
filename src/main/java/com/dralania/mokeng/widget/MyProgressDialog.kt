package com.dralania.mokeng.widget

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.DialogFragment
import com.dralania.mokeng.R

/**
 * A spinning wait dialog shown while a request runs; back and outside touches keep it, so the
 * caller dismisses it when the answer comes.
 */
class MyProgressDialog : DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = MyProgressDialog()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return AppCompatDialog(requireContext(), R.style.AppDialogTheme).apply {
            setContentView(ProgressBar(context))
        }
    }
}
