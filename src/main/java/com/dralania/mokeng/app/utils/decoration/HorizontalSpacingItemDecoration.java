package com.dralania.mokeng.app.utils.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a horizontal list. Items are spacing apart; with includeEdge the first item also
 * gets spacing on its left and the last one on its right. For example 3 items with spacing 8 and
 * includeEdge give 8 | item | 8 | item | 8 | item | 8, without it item | 8 | item | 8 | item.
 */
public class HorizontalSpacingItemDecoration extends RecyclerView.ItemDecoration {

	private final int spacing;
	private final boolean includeEdge;

	public HorizontalSpacingItemDecoration(int spacing, boolean includeEdge) {
		this.spacing = spacing;
		this.includeEdge = includeEdge;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = SpanLookup.position(view, parent);
		if (position == RecyclerView.NO_POSITION || SpanLookup.isFixedView(parent, position)) {
			return;
		}
		int dataPosition = SpanLookup.dataPosition(parent, position);
		int count = SpanLookup.dataCount(parent);
		if (dataPosition == 0) {
			outRect.left = includeEdge ? spacing : 0;
		} else {
			outRect.left = spacing;
		}
		if (includeEdge && dataPosition == count - 1) {
			outRect.right = spacing;
		}
	}
}
