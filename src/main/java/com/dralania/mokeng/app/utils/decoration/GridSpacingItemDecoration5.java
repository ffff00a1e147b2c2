package com.dralania.mokeng.app.utils.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid section inside a longer page: outer edges get spacing, columns are spaceCenter apart, and
 * rows after the first get spaceCenter on top, so neither the first row nor the last row adds
 * space at the section's border. For example 8 and 7 give 8|3 and 4|8.
 * Header, footer and load-more rows of a BaseQuickAdapter get no offsets.
 */
public class GridSpacingItemDecoration5 extends RecyclerView.ItemDecoration {

	private final int spacing;      // outer left and right edges
	private final int spaceCenter;  // gap between columns and between rows

	public GridSpacingItemDecoration5(int spacing, int spaceCenter) {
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
		if (!SpanLookup.isFirstRow(view, parent, dataPosition, spanCount)) {
			outRect.top = spaceCenter;
		}
	}
}
