package com.dralania.mokeng.app.utils

import android.content.Context
import com.dralania.mokeng.R
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * BottomSheetDialog that opens at the full height of its content instead of a peek height, and
 * does not stop half way when dragged down: it is either fully shown or dismissed.
 */
class FixHeightBottomSheetDialog(context: Context, theme: Int) : BottomSheetDialog(context, theme) {

    override fun onStart() {
        super.onStart()
        val sheet = findViewById<View>(R.id.design_bottom_sheet) ?: return
        sheet.layoutParams?.let {
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            sheet.layoutParams = it
        }
        behavior.skipCollapsed = true
        sheet.post {
            behavior.peekHeight = sheet.height
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
