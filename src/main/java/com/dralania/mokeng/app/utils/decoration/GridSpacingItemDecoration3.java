package com.dralania.mokeng.app.utils.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Two-column (or wider) grid or staggered grid with outer edges and inner gaps of different size.
 * For example spacing 14 and spaceCenter 10 give the columns 14|5 and 5|14, so the columns are
 * 10 apart; the first row gets 10 on top and every item 10 below.
 * Header, footer and load-more rows of a BaseQuickAdapter get no offsets.
 */
public class GridSpacingItemDecoration3 extends RecyclerView.ItemDecoration {

	private final int spacing;      // outer left and right edges
	private final int spaceCenter;  // gap between columns and between rows

	public GridSpacingItemDecoration3(int spacing, int spaceCenter) {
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
		if (SpanLookup.isFirstRow(view, parent, dataPosition, spanCount)) {
			outRect.top = spaceCenter;
		}
		outRect.bottom = spaceCenter;
	}
}
