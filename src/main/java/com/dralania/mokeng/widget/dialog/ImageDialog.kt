package com.dralania.mokeng.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R

/** A picture shown large; a tap closes it. */
class ImageDialog(context: Context, private val url: String?) : Dialog(context, R.style.AlertDialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val image = ImageView(context).apply {
            adjustViewBounds = true
            setOnClickListener { dismiss() }
        }
        setContentView(image)
        GlideArms.with(context).load(url).into(image)
    }
}
