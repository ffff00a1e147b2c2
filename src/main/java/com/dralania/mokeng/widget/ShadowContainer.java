/*
 * Draws a glow behind its first child. dispatchDraw paints the child's bounds with a paint whose
 * OUTER BlurMaskFilter shows only the blur outside the rectangle, then draws the children over it.
 * The glow is off until setDrawShadow(true), and its colour is the paint's.
 */
package com.dralania.mokeng.widget;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** A frame that, when asked to, draws a blurred glow of the given colour behind its first child. */
public class ShadowContainer extends FrameLayout {
    private boolean drawShadow;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShadowContainer(Context context) {
        this(context, null);
    }

    public ShadowContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips its own drawing by default. The software layer is there because
        // BlurMaskFilter is not applied under hardware acceleration.
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setMaskFilter(new BlurMaskFilter(24f, BlurMaskFilter.Blur.OUTER));
    }

    public int getShadowColor() {
        return paint.getColor();
    }

    public void setShadowColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setDrawShadow(boolean draw) {
        drawShadow = draw;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Child bounds are in this frame's coordinates, so the rectangle sits exactly under the
        // child. With no children, no glow is drawn.
        if (drawShadow && getChildCount() > 0) {
            View child = getChildAt(0);
            canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), paint);
        }
        super.dispatchDraw(canvas);
    }
}
