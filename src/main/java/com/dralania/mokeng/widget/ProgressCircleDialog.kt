/*
 * Shows a non-cancelable dialog with a progress bar and an optional tip line, which is hidden when
 * tips is null or blank. Each show resets the bar to max 100 and progress 0, so setProgress calls
 * made after show work on a 0–100 scale and start from empty.
 */
package com.dralania.mokeng.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import cn.bingoogolapple.progressbar.BGAProgressBar
import com.dralania.mokeng.R

class ProgressCircleDialog(context: Context, tips: String?) :
    AppCompatDialog(context, R.style.AppDialogTheme) {

    private val mProgressBar: BGAProgressBar?
    private val mTitle: TextView?


    init {
        setContentView(R.layout.weight_dialog_progress_circle)
        mProgressBar = findViewById(R.id.pb_downloading_content)
        mTitle=findViewById(R.id.tv_tips)
        if (!tips.isNullOrBlank())
        {
            mTitle?.text=tips
            mTitle?.visibility=View.VISIBLE
        }else{
            mTitle?.visibility=View.GONE
        }
        setCancelable(false)
    }

    fun setProgress(progress: Int) {
        mProgressBar?.progress = progress
    }

    override fun show() {
        super.show()
        mProgressBar?.max = 100
        mProgressBar?.progress = 0
    }


}
