package com.dralania.mokeng.app.utils.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal, page-like list: every item gets spacing on its left and the last item also gets
 * spacing on its right, so items are spacing apart and the row is inset by spacing on both ends.
 * In a vertical list the same spacing is applied to the top (and the bottom of the last item).
 */
public class GridSpacingItemDecoration6 extends RecyclerView.ItemDecoration {

	private final int spacing;

	public GridSpacingItemDecoration6(int spacing) {
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = SpanLookup.position(view, parent);
		if (position == RecyclerView.NO_POSITION || SpanLookup.isFixedView(parent, position)) {
			return;
		}
		boolean last = SpanLookup.dataPosition(parent, position) == SpanLookup.dataCount(parent) - 1;
		if (SpanLookup.isHorizontal(parent)) {
			outRect.left = spacing;
			if (last) {
				outRect.right = spacing;
			}
		} else {
			outRect.top = spacing;
			if (last) {
				outRect.bottom = spacing;
			}
		}
	}
}
