package com.dralania.mokeng.app.utils.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Staggered grid section inside a longer page: outer edges get spacing, columns are spaceCenter
 * apart, and each item gets spaceCenter below it. The first row gets no top offset because the
 * section title sits right above it. For example 11 and 7 give 11|3 and 4|11.
 * Header, footer and load-more rows of a BaseQuickAdapter get no offsets.
 */
public class GridSpacingItemDecoration4 extends RecyclerView.ItemDecoration {

	private final int spacing;      // outer left and right edges
	protected final int spaceCenter;  // gap between columns and between rows

	public GridSpacingItemDecoration4(int spacing, int spaceCenter) {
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
		rowOffsets(outRect, SpanLookup.isFirstRow(view, parent, dataPosition, spanCount));
	}

	/** The space above and below an item: here only spaceCenter below. */
	protected void rowOffsets(Rect outRect, boolean firstRow) {
		outRect.bottom = spaceCenter;
	}
}
