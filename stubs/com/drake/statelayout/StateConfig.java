// Stand-in for StateLayout (com.drake.statelayout): app-wide default layouts for the empty, error and loading
// states, and the ids of views inside them that retry (switch back to loading) when clicked.
package com.drake.statelayout;

public final class StateConfig {
    static int emptyLayout = 0;
    static int errorLayout = 0;
    static int loadingLayout = 0;
    static int[] retryIds = new int[0];

    private StateConfig() {
    }

    public static void setEmptyLayout(int layoutRes) {
        emptyLayout = layoutRes;
    }

    public static void setErrorLayout(int layoutRes) {
        errorLayout = layoutRes;
    }

    public static void setLoadingLayout(int layoutRes) {
        loadingLayout = layoutRes;
    }

    public static void setRetryIds(int... ids) {
        retryIds = ids == null ? new int[0] : ids.clone();
    }
}
