package com.dralania.mokeng.app.utils.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal chip row: the first item gets edge on its left, every item but the last gets spacing
 * on its right, and the last item gets edge on its right. For example edge 16 and spacing 8 give
 * 16 | chip | 8 | chip | 16.
 */
public class HorizontalSpacingItemDecoration3 extends RecyclerView.ItemDecoration {

	private final int edge;     // before the first and after the last item
	private final int spacing;  // between two items

	public HorizontalSpacingItemDecoration3(int edge, int spacing) {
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
		if (dataPosition == 0) {
			outRect.left = edge;
		}
		outRect.right = dataPosition == count - 1 ? edge : spacing;
	}
}
