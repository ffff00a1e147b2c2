// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.footer): a text footer showing the load-more
// state ("上拉加载更多", "释放立即加载", "正在加载...", "加载完成", "没有更多数据了").
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class ClassicsFooter extends LinearLayout implements RefreshFooter {
    public static String REFRESH_FOOTER_PULLING = "上拉加载更多";
    public static String REFRESH_FOOTER_RELEASE = "释放立即加载";
    public static String REFRESH_FOOTER_LOADING = "正在加载...";
    public static String REFRESH_FOOTER_FINISH = "加载完成";
    public static String REFRESH_FOOTER_FAILED = "加载失败";
    public static String REFRESH_FOOTER_NOTHING = "没有更多数据了";

    protected final TextView mTitleText;
    protected boolean mNoMoreData = false;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        // The footer holds only this title text, whereas the library's ClassicsFooter also shows
        // an arrow and a progress image.
        mTitleText = new TextView(context);
        mTitleText.setText(REFRESH_FOOTER_PULLING);
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (!mNoMoreData) mTitleText.setText(success ? REFRESH_FOOTER_FINISH : REFRESH_FOOTER_FAILED);
        // Returns 0, so the finish text is not held on screen in this stub, whereas the library's
        // ClassicsFooter returns its finish duration, 500 ms by default.
        return 0;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
            mTitleText.setText(noMoreData ? REFRESH_FOOTER_NOTHING : REFRESH_FOOTER_PULLING);
        }
        return true;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
                               @NonNull RefreshState newState) {
        if (mNoMoreData) return;
        switch (newState) {
            case None:
            case PullUpToLoad:
                mTitleText.setText(REFRESH_FOOTER_PULLING);
                break;
            case ReleaseToLoad:
                mTitleText.setText(REFRESH_FOOTER_RELEASE);
                break;
            case Loading:
                mTitleText.setText(REFRESH_FOOTER_LOADING);
                break;
            default:
                break;
        }
    }
}
