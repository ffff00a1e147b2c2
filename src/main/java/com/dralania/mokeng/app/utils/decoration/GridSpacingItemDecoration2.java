package com.dralania.mokeng.app.utils.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One spacing everywhere for a (staggered) grid: outer edges, the gaps between columns and the
 * gaps between rows are all spacing. With 2 columns and spacing 14 the columns get 14|7 and 7|14,
 * the first row 14 on top, and every item 14 below.
 */
public class GridSpacingItemDecoration2 extends RecyclerView.ItemDecoration {

	private final int spacing;

	public GridSpacingItemDecoration2(int spacing) {
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = SpanLookup.position(view, parent);
		if (position == RecyclerView.NO_POSITION || SpanLookup.isFixedView(parent, position)) {
			return;
		}
		int spanCount = SpanLookup.spanCount(parent, 2);
		int dataPosition = SpanLookup.dataPosition(parent, position);
		int column = SpanLookup.spanIndex(view, parent, dataPosition, spanCount) % spanCount;
		int lastColumn = Math.min(spanCount - 1, column + SpanLookup.spanSize(view, parent, spanCount) - 1);

		outRect.left = column == 0 ? spacing : spacing / 2;
		outRect.right = lastColumn == spanCount - 1 ? spacing : spacing / 2;
		if (SpanLookup.isFirstRow(view, parent, dataPosition, spanCount)) {
			outRect.top = spacing;
		}
		outRect.bottom = spacing;
	}
}
