package com.dralania.mokeng.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import com.dralania.mokeng.R

/** The growth plan's upgrade-video tip; a tap closes it. */
class AuthorVideoUpgradeDialog(context: Context) : Dialog(context, R.style.AlertDialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(context).apply {
            text = "升级视频"
            setBackgroundColor(Color.WHITE)
            setTextColor(Color.BLACK)
            setPadding(40, 40, 40, 40)
            setOnClickListener { dismiss() }
        })
    }
}
