package com.dralania.mokeng.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import com.dralania.mokeng.R

/** An activity's rule text; a tap closes it. */
class ActivityRuleDialog(context: Context, private val rule: String?) : Dialog(context, R.style.AlertDialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(context).apply {
            text = rule.orEmpty()
            setBackgroundColor(Color.WHITE)
            setTextColor(Color.BLACK)
            setPadding(40, 40, 40, 40)
            setOnClickListener { dismiss() }
        })
    }
}
