package com.dralania.mokeng.app.utils.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Staggered feed: outer edges get spacing, columns are spaceCenter apart, and every item gets
 * spaceCenter below it. The first row gets no top offset so the feed starts flush under the
 * content above it. For example 14 and 10 give 14|5 and 5|14.
 * Header, footer and load-more rows of a BaseQuickAdapter get no offsets.
 */
public class GridSpacingItemDecoration7 extends RecyclerView.ItemDecoration {

	private final int spacing;      // outer left and right edges
	private final int spaceCenter;  // gap between columns and between rows

	public GridSpacingItemDecoration7(int spacing, int spaceCenter) {
		this.spacing = spacing;
		this.spaceCenter = spaceCenter;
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

		outRect.left = column == 0 ? spacing : spaceCenter / 2;
		outRect.right = lastColumn == spanCount - 1 ? spacing : spaceCenter - spaceCenter / 2;
		outRect.bottom = spaceCenter;
	}
}
