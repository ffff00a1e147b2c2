// Stand-in for StateLayout (com.drake.statelayout): a FrameLayout that shows either its own children (the content)
// or one state view (loading / empty / error) inflated from its own or StateConfig's layout, or built in code when
// none is set. Views with a retry id inside the empty/error view switch back to loading and call the refresh callback.
package com.drake.statelayout;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Switches a FrameLayout between its own content children and one lazily built state view per
 * Status, cached in stateViews and added as an extra child; calls from other threads are reposted
 * to the main looper. Hiding the content records each child's visibility in savedVisibility so
 * that showContent can restore it. Changing a layout id drops the cached view, so the next show
 * inflates the new layout. When neither this view nor StateConfig gives a layout, a plain
 * ProgressBar or a centred TextView is built instead, and the built error text retries when
 * clicked.
 */
public class StateLayout extends FrameLayout {
    /** Called when the layout switches to loading through a retry click or showLoading(refresh = true). */
    public interface OnRefreshListener {
        void onRefresh(StateLayout layout);
    }

    private final Map<Status, View> stateViews = new EnumMap<>(Status.class);
    private final Map<View, Integer> savedVisibility = new HashMap<>();
    private Status status = Status.CONTENT;
    private boolean loaded = false;
    private int emptyLayout = 0;
    private int errorLayout = 0;
    private int loadingLayout = 0;
    private int[] retryIds;
    private OnRefreshListener onRefresh;

    public StateLayout(Context context) {
        this(context, null);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Status getStatus() {
        return status;
    }

    /** True once the content has been shown. */
    public boolean getLoaded() {
        return loaded;
    }

    public void setEmptyLayout(int layoutRes) {
        if (emptyLayout != layoutRes) removeStateView(Status.EMPTY);
        emptyLayout = layoutRes;
    }

    public void setErrorLayout(int layoutRes) {
        if (errorLayout != layoutRes) removeStateView(Status.ERROR);
        errorLayout = layoutRes;
    }

    public void setLoadingLayout(int layoutRes) {
        if (loadingLayout != layoutRes) removeStateView(Status.LOADING);
        loadingLayout = layoutRes;
    }

    public void setRetryIds(int... ids) {
        retryIds = ids;
    }

    public StateLayout onRefresh(OnRefreshListener listener) {
        onRefresh = listener;
        return this;
    }

    public void showLoading() {
        showLoading(false);
    }

    public void showLoading(boolean refresh) {
        show(Status.LOADING);
        if (refresh && onRefresh != null) onRefresh.onRefresh(this);
    }

    public void showEmpty() {
        show(Status.EMPTY);
    }

    public void showError() {
        show(Status.ERROR);
    }

    public void showContent() {
        show(Status.CONTENT);
    }

    private void show(final Status target) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(() -> show(target));
            return;
        }
        View stateView = target == Status.CONTENT ? null : getStateView(target);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (stateViews.containsValue(child)) {
                child.setVisibility(child == stateView ? VISIBLE : GONE);
            } else if (target == Status.CONTENT) {
                // content comes back as it was before a state covered it
                Integer saved = savedVisibility.remove(child);
                if (saved != null) child.setVisibility(saved);
            } else {
                if (!savedVisibility.containsKey(child)) savedVisibility.put(child, child.getVisibility());
                child.setVisibility(GONE);
            }
        }
        status = target;
        if (target == Status.CONTENT) loaded = true;
    }

    private void removeStateView(Status s) {
        View old = stateViews.remove(s);
        if (old != null) removeView(old);
    }

    private View getStateView(Status s) {
        View view = stateViews.get(s);
        if (view != null) return view;
        int layout;
        switch (s) {
            case LOADING:
                layout = loadingLayout != 0 ? loadingLayout : StateConfig.loadingLayout;
                break;
            case EMPTY:
                layout = emptyLayout != 0 ? emptyLayout : StateConfig.emptyLayout;
                break;
            default:
                layout = errorLayout != 0 ? errorLayout : StateConfig.errorLayout;
                break;
        }
        if (layout != 0) {
            view = LayoutInflater.from(getContext()).inflate(layout, this, false);
        } else {
            view = defaultStateView(s);
        }
        if (s != Status.LOADING) wireRetry(view);
        stateViews.put(s, view);
        addView(view);
        return view;
    }

    private View defaultStateView(Status s) {
        if (s == Status.LOADING) {
            FrameLayout frame = new FrameLayout(getContext());
            ProgressBar bar = new ProgressBar(getContext());
            frame.addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return frame;
        }
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setText(s == Status.EMPTY ? "暂无数据" : "加载失败，点击重试");
        if (s == Status.ERROR) text.setOnClickListener(v -> showLoading(true));
        return text;
    }

    private void wireRetry(View view) {
        int[] ids = retryIds != null ? retryIds : StateConfig.retryIds;
        for (int id : ids) {
            View retry = view.findViewById(id);
            if (retry != null) retry.setOnClickListener(v -> showLoading(true));
        }
    }
}
