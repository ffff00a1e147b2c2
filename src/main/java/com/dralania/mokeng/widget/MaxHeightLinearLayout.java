/*
 * Caps the height a LinearLayout may take. The cap comes from android:maxHeight at inflation or
 * from setMaxHeight, which also asks for a new layout. Before LinearLayout measures, onMeasure
 * rewrites the parent's height spec to at most the cap, so the children are laid out within it. A
 * cap of zero or less, including the default -1, leaves measuring unchanged.
 */
package com.dralania.mokeng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * LinearLayout that never grows taller than its maximum height (android:maxHeight in the layout,
 * or {@link #setMaxHeight}); without one it measures like a plain LinearLayout.
 */
public class MaxHeightLinearLayout extends LinearLayout {


    /**
     * -1 means no cap, and getDimensionPixelSize returns the same -1 when the attribute is absent.
     */
    private int mMaxHeight = -1;

    public MaxHeightLinearLayout(Context context) {
        this(context, null);
    }

    public MaxHeightLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            int[] maxHeightAttr = {android.R.attr.maxHeight};
            android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, maxHeightAttr);
            mMaxHeight = a.getDimensionPixelSize(0, -1);
            a.recycle();
        }
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        requestLayout();
    }

    public int getMaxHeight() {
        return mMaxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // An UNSPECIFIED spec, as inside a scroll view, would let the layout grow without
            // bound, and a larger spec is lowered: with a 500px cap, an offer of 800px becomes
            // AT_MOST 500. A smaller spec such as EXACTLY 300 is kept as it is.
            if (mode == MeasureSpec.UNSPECIFIED || size > mMaxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
