package com.dralania.mokeng.app.utils.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list where every item has space below it and the first item also has space above it,
 * so items are space apart and the list starts and ends with space.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

	private final int space;

	public SpacingItemDecoration(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = SpanLookup.position(view, parent);
		if (position == RecyclerView.NO_POSITION || SpanLookup.isFixedView(parent, position)) {
			return;
		}
		if (SpanLookup.dataPosition(parent, position) == 0) {
			outRect.top = space;
		}
		outRect.bottom = space;
	}
}
