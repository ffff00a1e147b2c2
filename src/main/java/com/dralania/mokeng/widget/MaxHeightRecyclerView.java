/*
 * Caps a RecyclerView's height at the pixel size from android:maxHeight. The cap is read once at
 * inflation and has no setter, so it is fixed after construction. onMeasure narrows the height
 * spec before RecyclerView measures, so a list with more rows than fit stays at the cap and
 * scrolls inside it.
 */
package com.dralania.mokeng.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

/**
 * RecyclerView that never grows taller than its maximum height (android:maxHeight in the layout);
 * without one it measures like a plain RecyclerView.
 */
public class MaxHeightRecyclerView extends RecyclerView {

    private int mMaxHeight = -1;

    public MaxHeightRecyclerView(Context context) {
        this(context, null);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            int[] maxHeightAttr = {android.R.attr.maxHeight};
            android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, maxHeightAttr);
            mMaxHeight = a.getDimensionPixelSize(0, -1);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // With a 400px cap, an UNSPECIFIED spec or a 600px one becomes AT_MOST 400. A 300px
            // spec is left alone, so the list can still end up shorter than the cap.
            if (mode == MeasureSpec.UNSPECIFIED || size > mMaxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
