package com.dralania.mokeng.app.utils.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list of cards inset by space on all sides: every item gets space on its left, right and
 * top, and the last item also space below it.
 */
public class SpacingItemDecoration2 extends RecyclerView.ItemDecoration {

	private final int space;

	public SpacingItemDecoration2(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = SpanLookup.position(view, parent);
		if (position == RecyclerView.NO_POSITION || SpanLookup.isFixedView(parent, position)) {
			return;
		}
		outRect.left = space;
		outRect.right = space;
		outRect.top = space;
		if (SpanLookup.dataPosition(parent, position) == SpanLookup.dataCount(parent) - 1) {
			outRect.bottom = space;
		}
	}
}
