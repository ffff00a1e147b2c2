// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a ViewGroup around one content view with
// an optional header above it and footer below it. A drag scrolls the content first, as the library lets nested
// scrolling go first: the content itself, its list (the RecyclerView nearest it) and a collapsing AppBarLayout of a
// CoordinatorLayout (the content, or one the refresh layout lies in). Dragging down when all are at their top (or
// autoRefresh()) starts a refresh and calls OnRefreshListener; dragging up when all are at their end, or scrolling
// the list to its end, starts a load more and calls OnLoadMoreListener. finishRefresh/finishLoadMore end them;
// "no more data" stops further load more until resetNoMoreData(). Default header/footer come from the static creators.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayDeque;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private View mContent;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mManualLoadMore = false;
    private boolean mEnableAutoLoadMore = true;
    private boolean mFooterNoMoreData = false;
    private RefreshState mState = RefreshState.None;
    private int mSpinner = 0;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private final int mDefaultTrigger;
    private float mDownY;
    private int mDragging = 0; // 1: pulling down (refresh), -1: pulling up (load more)
    private RecyclerView mScrollWatched;

    private final RefreshKernel mKernel = new RefreshKernel() {
        @NonNull
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }

        @Override
        public RefreshKernel moveSpinner(int spinner, boolean isDragging) {
            SmartRefreshLayout.this.moveSpinner(spinner, isDragging);
            return this;
        }

        @Override
        public RefreshKernel setState(@NonNull RefreshState state) {
            notifyStateChanged(state);
            return this;
        }
    };

    private final RecyclerView.OnScrollListener mAutoLoadMoreWatcher = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) autoLoadMoreAtEnd();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultTrigger = (int) (60 * context.getResources().getDisplayMetrics().density);
        setClipToPadding(false);
        if (attrs != null) {
            String ns = "http://schemas.android.com/apk/res-auto";
            mEnableRefresh = attrs.getAttributeBooleanValue(ns, "srlEnableRefresh", mEnableRefresh);
            if (attrs.getAttributeValue(ns, "srlEnableLoadMore") != null) {
                mManualLoadMore = true;
                mEnableLoadMore = attrs.getAttributeBooleanValue(ns, "srlEnableLoadMore", false);
            }
            mEnableAutoLoadMore = attrs.getAttributeBooleanValue(ns, "srlEnableAutoLoadMore", mEnableAutoLoadMore);
        }
    }

    public static void setDefaultRefreshHeaderCreator(@NonNull DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(@NonNull DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    // ------------------------------------------------------------------ children

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mHeader == null) {
                mHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && mFooter == null) {
                mFooter = (RefreshFooter) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mContent == null && !(child instanceof RefreshInternal)
                && (mHeader == null || child != mHeader.getView())
                && (mFooter == null || child != mFooter.getView())) {
            mContent = child;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With no creator set, this stub adds no header or footer, whereas the library falls back
        // to built-in default ones.
        if (mHeader == null && sHeaderCreator != null) {
            setRefreshHeader(sHeaderCreator.createRefreshHeader(getContext(), this));
        }
        if (mFooter == null && sFooterCreator != null) {
            setRefreshFooter(sFooterCreator.createRefreshFooter(getContext(), this));
        }
        watchContentScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacksAndMessages(null);
        if (mScrollWatched != null) {
            mScrollWatched.removeOnScrollListener(mAutoLoadMoreWatcher);
            mScrollWatched = null;
        }
    }

    private void watchContentScroll() {
        RecyclerView rv = findRecyclerView(mContent);
        if (rv == mScrollWatched) return;
        if (mScrollWatched != null) mScrollWatched.removeOnScrollListener(mAutoLoadMoreWatcher);
        mScrollWatched = rv;
        if (rv != null) rv.addOnScrollListener(mAutoLoadMoreWatcher);
    }

    // breadth first, as the library looks for it: the list nearest the content, not one deeper in an app bar's floors
    private static RecyclerView findRecyclerView(View content) {
        ArrayDeque<View> views = new ArrayDeque<>();
        if (content != null) views.add(content);
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view instanceof RecyclerView) return (RecyclerView) view;
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) views.add(group.getChildAt(i));
            }
        }
        return null;
    }

    @Override
    public RefreshLayout setRefreshHeader(@NonNull RefreshHeader header) {
        if (mHeader != null && mHeader.getView().getParent() == this) removeView(mHeader.getView());
        mHeader = header;
        View view = header.getView();
        if (view.getParent() instanceof ViewGroup && view.getParent() != this) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getParent() == null) {
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        header.onInitialized(mKernel, headerHeight(), headerHeight() * 2);
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(@NonNull RefreshFooter footer) {
        if (mFooter != null && mFooter.getView().getParent() == this) removeView(mFooter.getView());
        mFooter = footer;
        View view = footer.getView();
        if (view.getParent() instanceof ViewGroup && view.getParent() != this) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        footer.setNoMoreData(mFooterNoMoreData);
        footer.onInitialized(mKernel, footerHeight(), footerHeight() * 2);
        return this;
    }

    @Override
    public RefreshHeader getRefreshHeader() {
        return mHeader;
    }

    @Override
    public RefreshFooter getRefreshFooter() {
        return mFooter;
    }

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return this;
    }

    // ------------------------------------------------------------------ measure / layout

    private boolean isHeaderView(View child) {
        return mHeader != null && child == mHeader.getView();
    }

    private boolean isFooterView(View child) {
        return mFooter != null && child == mFooter.getView();
    }

    private int headerHeight() {
        int h = mHeader != null ? mHeader.getView().getMeasuredHeight() : 0;
        return h > 0 ? h : mDefaultTrigger;
    }

    private int footerHeight() {
        int h = mFooter != null ? mFooter.getView().getMeasuredHeight() : 0;
        return h > 0 ? h : mDefaultTrigger;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        int contentHeight = 0;
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (isHeaderView(child) || isFooterView(child)) {
                int w = getChildMeasureSpec(widthMeasureSpec, padH, LayoutParams.MATCH_PARENT);
                int lpH = child.getLayoutParams() != null ? child.getLayoutParams().height : LayoutParams.WRAP_CONTENT;
                int h = lpH >= 0 ? MeasureSpec.makeMeasureSpec(lpH, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(w, h);
            } else {
                LayoutParams lp = child.getLayoutParams();
                int w = getChildMeasureSpec(widthMeasureSpec, padH, lp != null ? lp.width : LayoutParams.MATCH_PARENT);
                int h = getChildMeasureSpec(heightMeasureSpec, padV, lp != null ? lp.height : LayoutParams.MATCH_PARENT);
                child.measure(w, h);
                contentHeight = Math.max(contentHeight, child.getMeasuredHeight());
                contentWidth = Math.max(contentWidth, child.getMeasuredWidth());
            }
        }
        setMeasuredDimension(resolveSize(contentWidth + padH, widthMeasureSpec),
                resolveSize(contentHeight + padV, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The header always sits above the content and the footer below it, and both move with
            // it. The library also follows each one's getSpinnerStyle, such as fixed behind or
            // scale, which this stub ignores.
            if (isHeaderView(child)) {
                child.layout(left, top - h, left + w, top);
            } else if (isFooterView(child)) {
                child.layout(left, bottom, left + w, bottom + h);
            } else {
                child.layout(left, top, left + w, top + h);
            }
        }
        watchContentScroll();
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    // ------------------------------------------------------------------ spinner and state

    private void moveSpinner(int spinner, boolean isDragging) {
        // The spinner jumps straight to each value in this stub, while the library animates the
        // header, footer and content open and back closed with a value animator.
        mSpinner = spinner;
        if (mContent != null) mContent.setTranslationY(spinner);
        if (mHeader != null) {
            mHeader.getView().setTranslationY(Math.max(spinner, 0));
            if (spinner >= 0) {
                int h = headerHeight();
                mHeader.onMoving(isDragging, spinner / (float) h, spinner, h, h * 2);
            }
        }
        if (mFooter != null) {
            mFooter.getView().setTranslationY(Math.min(spinner, 0));
            if (spinner <= 0) {
                int h = footerHeight();
                mFooter.onMoving(isDragging, -spinner / (float) h, -spinner, h, h * 2);
            }
        }
    }

    private void notifyStateChanged(RefreshState state) {
        RefreshState old = mState;
        if (old == state) return;
        mState = state;
        if (mHeader != null && (state.isHeader() || old.isHeader())) mHeader.onStateChanged(this, old, state);
        if (mFooter != null && (state.isFooter() || old.isFooter())) mFooter.onStateChanged(this, old, state);
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public boolean isRefreshing() {
        return mState == RefreshState.Refreshing;
    }

    @Override
    public boolean isLoading() {
        return mState == RefreshState.Loading;
    }

    private boolean canLoadMoreNow() {
        return mEnableLoadMore && !mFooterNoMoreData && mState == RefreshState.None;
    }

    private void startRefresh() {
        int h = headerHeight();
        notifyStateChanged(RefreshState.Refreshing);
        moveSpinner(mHeader != null ? h : 0, false);
        if (mHeader != null) {
            mHeader.onReleased(this, h, h * 2);
            mHeader.onStartAnimator(this, h, h * 2);
        }
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        int h = footerHeight();
        notifyStateChanged(RefreshState.Loading);
        moveSpinner(mFooter != null ? -h : 0, false);
        if (mFooter != null) {
            mFooter.onReleased(this, h, h * 2);
            mFooter.onStartAnimator(this, h, h * 2);
        }
        if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
    }

    private void autoLoadMoreAtEnd() {
        if (mEnableAutoLoadMore && canLoadMoreNow()) startLoadMore();
    }

    @Override
    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    @Override
    public boolean autoRefresh(int delayed) {
        if (mState != RefreshState.None || !mEnableRefresh) return false;
        // After the delay this stub calls startRefresh directly. The library first animates the
        // header open and only then enters the refreshing state.
        mHandler.postDelayed(() -> {
            if (mState == RefreshState.None) startRefresh();
        }, Math.max(delayed, 0));
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (!canLoadMoreNow()) return false;
        mHandler.post(() -> {
            if (canLoadMoreNow()) startLoadMore();
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed, final boolean success) {
        Runnable finish = () -> {
            if (mState != RefreshState.Refreshing) return;
            notifyStateChanged(RefreshState.RefreshFinish);
            // The library waits for the number of milliseconds that onFinish returns before it
            // closes the header. This stub ignores that value and closes at once.
            if (mHeader != null) mHeader.onFinish(this, success);
            moveSpinner(0, false);
            notifyStateChanged(RefreshState.None);
        };
        if (delayed > 0) mHandler.postDelayed(finish, delayed);
        else finish.run();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMoreData) {
        Runnable finish = () -> {
            if (mState == RefreshState.Loading) {
                notifyStateChanged(RefreshState.LoadFinish);
                // As with finishRefresh, the footer's onFinish result is ignored here, so the
                // footer closes immediately rather than after the delay the library would take
                // from it.
                if (mFooter != null) mFooter.onFinish(this, success);
                moveSpinner(0, false);
                notifyStateChanged(RefreshState.None);
            }
            if (noMoreData) setNoMoreData(true);
        };
        if (delayed > 0) mHandler.postDelayed(finish, delayed);
        else finish.run();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mFooterNoMoreData = noMoreData;
        if (mFooter != null) mFooter.setNoMoreData(noMoreData);
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        return setNoMoreData(false);
    }

    // ------------------------------------------------------------------ switches and listeners

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public boolean isEnableRefresh() {
        return mEnableRefresh;
    }

    @Override
    public boolean isEnableLoadMore() {
        return mEnableLoadMore;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mManualLoadMore) mEnableLoadMore = listener != null;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        setOnLoadMoreListener(listener);
        return this;
    }

    // ------------------------------------------------------------------ touch

    private boolean contentCanScroll(int direction) {
        if (mContent == null) return false;
        if (canScroll(mContent, direction) || (mScrollWatched != null && canScroll(mScrollWatched, direction))) return true;
        for (View view = mContent; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (!(view instanceof CoordinatorLayout)) continue;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (!(child instanceof AppBarLayout) || !child.isShown()) continue;
                Object behavior = ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).getBehavior();
                int offset = behavior instanceof AppBarLayout.Behavior ? ((AppBarLayout.Behavior) behavior).getTopAndBottomOffset() : 0;
                if (direction > 0 ? offset > -((AppBarLayout) child).getTotalScrollRange() : offset < 0) return true;
            }
        }
        return false;
    }

    private static boolean canScroll(View view, int direction) {
        if (view instanceof AbsListView) return ((AbsListView) view).canScrollList(direction);
        return view.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == 0 && mState == RefreshState.None) {
                    float dy = ev.getY() - mDownY;
                    if (dy > mTouchSlop && mEnableRefresh && !contentCanScroll(-1)) {
                        mDragging = 1;
                        notifyStateChanged(RefreshState.PullDownToRefresh);
                    } else if (dy < -mTouchSlop && canLoadMoreNow() && !contentCanScroll(1)) {
                        mDragging = -1;
                        notifyStateChanged(RefreshState.PullUpToLoad);
                    }
                }
                return mDragging != 0;
            default:
                return mDragging != 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return mEnableRefresh || mEnableLoadMore;
            case MotionEvent.ACTION_MOVE: {
                if (mDragging == 0) return onInterceptTouchEvent(ev);
                // This stub only halves the finger distance. The library damps the pull
                // non-linearly, so a long drag moves the spinner less and less.
                int offset = (int) ((ev.getY() - mDownY) / 2);
                if (mDragging == 1) {
                    offset = Math.max(offset, 0);
                    notifyStateChanged(offset >= headerHeight() ? RefreshState.ReleaseToRefresh
                            : RefreshState.PullDownToRefresh);
                } else {
                    offset = Math.min(offset, 0);
                    notifyStateChanged(-offset >= footerHeight() ? RefreshState.ReleaseToLoad
                            : RefreshState.PullUpToLoad);
                }
                moveSpinner(offset, true);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int dragging = mDragging;
                mDragging = 0;
                if (dragging == 1 && mState == RefreshState.ReleaseToRefresh
                        && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefresh();
                } else if (dragging == -1 && mState == RefreshState.ReleaseToLoad
                        && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startLoadMore();
                } else if (dragging != 0) {
                    moveSpinner(0, false);
                    notifyStateChanged(RefreshState.None);
                }
                return dragging != 0;
            }
            default:
                return mDragging != 0;
        }
    }
}
