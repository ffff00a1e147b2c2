package com.dralania.mokeng.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * Game-font text with one compound drawable drawn at a chosen size (the intrinsic size of icons
 * is often far too big for a button). {@link #setDrawable} places it left (0), top (1), right (2)
 * or bottom (3) of the text, replacing the drawables set before.
 */
public class DrawableTextView1 extends FontTextView1 {

    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    public DrawableTextView1(Context context) {
        super(context);
    }

    public DrawableTextView1(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawable(int gravity, @Nullable Drawable drawable, int width, int height) {
        if (drawable != null) {
            int w = width > 0 ? width : drawable.getIntrinsicWidth();
            int h = height > 0 ? height : drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, w, h);
        }
        setCompoundDrawables(
                gravity == LEFT ? drawable : null,
                gravity == TOP ? drawable : null,
                gravity == RIGHT ? drawable : null,
                gravity == BOTTOM ? drawable : null);
    }
}
