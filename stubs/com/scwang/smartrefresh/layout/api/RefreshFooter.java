// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a pull-up footer view.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** Shows or hides the "no more data" state; returns whether the footer handles it. */
    default boolean setNoMoreData(boolean noMoreData) {
        return false;
    }
}
