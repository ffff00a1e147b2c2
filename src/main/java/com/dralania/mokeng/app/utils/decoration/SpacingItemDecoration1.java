package com.dralania.mokeng.app.utils.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list with space only between items: every item after the first gets space on top,
 * nothing above the first or below the last.
 */
public class SpacingItemDecoration1 extends RecyclerView.ItemDecoration {

	private final int space;

	public SpacingItemDecoration1(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = SpanLookup.position(view, parent);
		if (position == RecyclerView.NO_POSITION || SpanLookup.isFixedView(parent, position)) {
			return;
		}
		if (SpanLookup.dataPosition(parent, position) > 0) {
			outRect.top = space;
		}
	}
}
