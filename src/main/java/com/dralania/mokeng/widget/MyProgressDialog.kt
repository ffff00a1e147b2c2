package com.dralania.mokeng.widget

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dralania.mokeng.R

/** The spinner shown while a form's pictures upload; the page dismisses it when the upload reports. */
class MyProgressDialog : DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = MyProgressDialog().apply { isCancelable = false }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.uploading)
            .setView(ProgressBar(requireContext()))
            .create()
}
