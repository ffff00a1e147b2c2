package com.dralania.mokeng.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * Multi-line input with a character counter: the length limit comes from android:maxLength
 * (200 when absent) and "count/limit" is drawn in the bottom-right corner, turning red at the
 * limit. Bottom padding is kept large enough that text never runs under the counter.
 */
public class CusNumEditText extends AppCompatEditText {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Paint mCountPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMaxLength = 200;

    public CusNumEditText(Context context) {
        super(context);
        init(null);
    }

    public CusNumEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CusNumEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        if (attrs != null) {
            mMaxLength = attrs.getAttributeIntValue(ANDROID_NS, "maxLength", 200);
        }
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        mCountPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mCountPaint.setTextAlign(Paint.Align.RIGHT);
        int counterSpace = (int) (mCountPaint.getTextSize() * 1.8f);
        if (getPaddingBottom() < counterSpace) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), counterSpace);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int length = getText() == null ? 0 : getText().length();
        mCountPaint.setColor(length >= mMaxLength ? Color.parseColor("#E5372A") : Color.parseColor("#999999"));
        // Drawn in view coordinates, shifted by the scroll so it stays put while the text scrolls.
        float x = getScrollX() + getWidth() - getPaddingRight();
        float y = getScrollY() + getHeight() - mCountPaint.getTextSize() * 0.5f;
        canvas.drawText(length + "/" + mMaxLength, x, y, mCountPaint);
    }
}
