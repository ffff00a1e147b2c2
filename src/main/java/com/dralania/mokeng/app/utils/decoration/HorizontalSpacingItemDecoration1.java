package com.dralania.mokeng.app.utils.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal list with its own edge inset: the first item gets edge on its left, the last item
 * edge on its right, and every later item spacing on its left. For example edge 10 and spacing
 * 12 give 10 | item | 12 | item | 10; edge 16 and spacing 0 give items side by side inset by 16.
 */
public class HorizontalSpacingItemDecoration1 extends RecyclerView.ItemDecoration {

	private final int edge;     // before the first and after the last item
	private final int spacing;  // between two items

	public HorizontalSpacingItemDecoration1(int edge, int spacing) {
		this.edge = edge;
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = SpanLookup.position(view, parent);
		if (position == RecyclerView.NO_POSITION || SpanLookup.isFixedView(parent, position)) {
			return;
		}
		int dataPosition = SpanLookup.dataPosition(parent, position);
		int count = SpanLookup.dataCount(parent);
		outRect.left = dataPosition == 0 ? edge : spacing;
		if (dataPosition == count - 1) {
			outRect.right = edge;
		}
	}
}
