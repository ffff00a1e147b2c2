package com.dralania.mokeng.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.dralania.mokeng.R

/** The "uploading" dialog shown while a form's files upload; it cannot be cancelled by the user. */
class MyProgressDialog : DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = MyProgressDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.widget_dialog_my_progress, container, false)
}
