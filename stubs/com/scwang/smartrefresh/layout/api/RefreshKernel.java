// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): handed to headers/footers in onInitialized so they can reach the layout.
package com.scwang.smartrefresh.layout.api;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshKernel {
    @NonNull
    RefreshLayout getRefreshLayout();

    /** Moves the content by spinner pixels (positive: down, header side). */
    RefreshKernel moveSpinner(int spinner, boolean isDragging);

    RefreshKernel setState(@NonNull RefreshState state);
}
