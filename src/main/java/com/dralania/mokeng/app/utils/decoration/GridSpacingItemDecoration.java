package com.dralania.mokeng.app.utils.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing for a vertical grid of spanCount columns.
 * <p>
 * With includeEdge the outer edges get spacing too: 3 columns and spacing 30 give each column
 * left/right 30|10, 20|20, 10|30, so every gap, inner or outer, is 30. Without it only the gaps
 * between items get spacing: 0|20, 10|10, 20|0, and the first row has no top offset.
 * Header, footer and load-more rows of a BaseQuickAdapter get no offsets.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

	private final int spanCount;
	private final int spacing;
	private final boolean includeEdge;

	public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
		this.spanCount = Math.max(1, spanCount);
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
		int column = SpanLookup.spanIndex(view, parent, dataPosition, spanCount) % spanCount;
		int lastColumn = Math.min(spanCount - 1, column + SpanLookup.spanSize(view, parent, spanCount) - 1);
		boolean firstRow = SpanLookup.isFirstRow(view, parent, dataPosition, spanCount);

		if (includeEdge) {
			outRect.left = spacing - column * spacing / spanCount;
			outRect.right = (lastColumn + 1) * spacing / spanCount;
			if (firstRow) {
				outRect.top = spacing;
			}
			outRect.bottom = spacing;
		} else {
			outRect.left = column * spacing / spanCount;
			outRect.right = spacing - (lastColumn + 1) * spacing / spanCount;
			if (!firstRow) {
				outRect.top = spacing;
			}
		}
	}
}
