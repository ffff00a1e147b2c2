package com.dralania.mokeng.app.utils.decoration;

import android.graphics.Rect;

/**
 * Two-column (or wider) grid or staggered grid with outer edges and inner gaps of different size.
 * For example spacing 14 and spaceCenter 10 give the columns 14|5 and 5|14, so the columns are
 * 10 apart; the first row gets 10 on top and every item 10 below.
 * Header, footer and load-more rows of a BaseQuickAdapter get no offsets.
 */
public class GridSpacingItemDecoration3 extends GridSpacingItemDecoration4 {

	public GridSpacingItemDecoration3(int spacing, int spaceCenter) {
		super(spacing, spaceCenter);
	}

	@Override
	protected void rowOffsets(Rect outRect, boolean firstRow) {
		if (firstRow) outRect.top = spaceCenter;
		outRect.bottom = spaceCenter;
	}
}
