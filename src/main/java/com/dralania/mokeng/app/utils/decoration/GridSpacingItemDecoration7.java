package com.dralania.mokeng.app.utils.decoration;

/**
 * Staggered feed: outer edges get spacing, columns are spaceCenter apart, and every item gets
 * spaceCenter below it. The first row gets no top offset so the feed starts flush under the
 * content above it. For example 14 and 10 give 14|5 and 5|14.
 * Header, footer and load-more rows of a BaseQuickAdapter get no offsets.
 */
public class GridSpacingItemDecoration7 extends GridSpacingItemDecoration4 {

	public GridSpacingItemDecoration7(int spacing, int spaceCenter) {
		super(spacing, spaceCenter);
	}
}
