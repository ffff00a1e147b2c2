package com.dralania.mokeng.app.utils.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for chips laid out by FlowLayoutManager: each chip gets space on its right and below it,
 * so chips in a line are space apart and wrapped lines are space apart too.
 */
public class FlowSpacingItemDecoration extends RecyclerView.ItemDecoration {

	private final int space;

	public FlowSpacingItemDecoration(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = SpanLookup.position(view, parent);
		if (position == RecyclerView.NO_POSITION || SpanLookup.isFixedView(parent, position)) {
			return;
		}
		outRect.right = space;
		outRect.bottom = space;
	}
}
