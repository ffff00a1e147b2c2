package com.dralania.mokeng.app.utils.decoration;

import android.graphics.Rect;

/**
 * Grid section inside a longer page: outer edges get spacing, columns are spaceCenter apart, and
 * rows after the first get spaceCenter on top, so neither the first row nor the last row adds
 * space at the section's border. For example 8 and 7 give 8|3 and 4|8.
 * Header, footer and load-more rows of a BaseQuickAdapter get no offsets.
 */
public class GridSpacingItemDecoration5 extends GridSpacingItemDecoration4 {

	public GridSpacingItemDecoration5(int spacing, int spaceCenter) {
		super(spacing, spaceCenter);
	}

	@Override
	protected void rowOffsets(Rect outRect, boolean firstRow) {
		if (!firstRow) outRect.top = spaceCenter;
	}
}
