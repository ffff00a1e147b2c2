package com.dralania.mokeng.app.utils;

/**
 * Even grid spacing (spanCount columns, spacing px, includeEdge for the outer edges); the same
 * offsets as {@link com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration}, kept in
 * this package for the screens that import it from here.
 */
public class GridSpacingItemDecoration extends com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration {

	public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
		super(spanCount, spacing, includeEdge);
	}
}
