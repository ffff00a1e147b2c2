package com.dralania.mokeng.app.utils.sku

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Leaves a gap of [space] pixels below every row but the last. */
class ItemDivider(context: Context?, private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.bottom = if (position == (parent.adapter?.itemCount ?: 0) - 1) 0 else space
    }
}
