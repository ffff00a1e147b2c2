package com.dralania.mokeng.app.utils.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid spacing built with {@link Builder}: rows are verSize apart, the grid is inset by the left
 * and right margins, and the spare width is shared so that all columns keep the same width.
 * showHeadDivider adds verSize above the first row and showLastDivider verSize below the last row.
 * <p>
 * For example 5 columns with margin(16, 16) give every item 32 / 5 = 6.4 px of horizontal offset
 * in total (left|right): 16|-9.6, 9.6|-3.2, 3.2|3.2, -3.2|9.6, -9.6|16. Neighbours touch, the outer
 * items are inset by 16, and all columns stay equally wide.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

	private final int verSize;
	private final int horSize;
	private final int marginLeft;
	private final int marginRight;
	private final boolean showHeadDivider;
	private final boolean showLastDivider;

	private GridItemDecoration(Builder builder) {
		this.verSize = builder.verSize;
		this.horSize = builder.horSize;
		this.marginLeft = builder.marginLeft;
		this.marginRight = builder.marginRight;
		this.showHeadDivider = builder.showHeadDivider;
		this.showLastDivider = builder.showLastDivider;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = SpanLookup.position(view, parent);
		if (position == RecyclerView.NO_POSITION || SpanLookup.isFixedView(parent, position)) {
			return;
		}
		int spanCount = SpanLookup.spanCount(parent, 1);
		int dataPosition = SpanLookup.dataPosition(parent, position);
		int column = SpanLookup.spanIndex(view, parent, dataPosition, spanCount) % spanCount;
		int lastColumn = Math.min(spanCount - 1, column + SpanLookup.spanSize(view, parent, spanCount) - 1);

		// Each column takes the same share of the total horizontal offsets, so columns stay equal.
		float perItem = (marginLeft + marginRight + (spanCount - 1) * horSize) / (float) spanCount;
		float left = marginLeft + column * (horSize - perItem);
		float rightOfLast = perItem - (marginLeft + lastColumn * (horSize - perItem));
		outRect.left = Math.round(left);
		outRect.right = Math.round(rightOfLast);

		boolean firstRow = SpanLookup.isFirstRow(view, parent, dataPosition, spanCount);
		boolean lastRow = SpanLookup.isLastRow(parent, dataPosition, spanCount);
		if (firstRow && showHeadDivider) {
			outRect.top = verSize;
		}
		if (!lastRow || showLastDivider) {
			outRect.bottom = verSize;
		}
	}

	public static class Builder {
		private int verSize;
		private int horSize;
		private int marginLeft;
		private int marginRight;
		private boolean showHeadDivider;
		private boolean showLastDivider;

		public Builder(Context context) {
			// Sizes are passed in px, so the context is not needed for conversions.
		}

		/** Vertical gap between rows, in px. */
		public Builder verSize(int verSize) {
			this.verSize = verSize;
			return this;
		}

		/** Insets of the whole grid on the left and right, in px. */
		public Builder margin(int left, int right) {
			this.marginLeft = left;
			this.marginRight = right;
			return this;
		}

		/** Adds verSize above the first row. */
		public Builder showHeadDivider(boolean show) {
			this.showHeadDivider = show;
			return this;
		}

		/** Adds verSize below the last row. */
		public Builder showLastDivider(boolean show) {
			this.showLastDivider = show;
			return this;
		}

		public GridItemDecoration build() {
			return new GridItemDecoration(this);
		}
	}
}
