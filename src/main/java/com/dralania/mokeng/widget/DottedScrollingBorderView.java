/*
 * Draws a rounded-rectangle dashed border whose dashes travel around the edge continuously. init
 * builds a stroke Paint with a 20-on, 15-off dash pattern and an endless linear ValueAnimator.
 * Each animation frame swaps in a DashPathEffect with a shifted phase and invalidates, and onDraw
 * strokes the rounded path with that paint. The animation runs only while the view is attached to
 * a window.
 */
package com.dralania.mokeng.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dralania.mokeng.app.ExtensionsKt;

/**
 * 带有滚动虚线边框的View
 */
public class DottedScrollingBorderView extends View {
    private Paint paint;
    private ValueAnimator animator;
    /**
     * Dash and gap lengths in pixels; their sum, 35, is the animated phase range, so each
     * one-second cycle moves the pattern by exactly one period and the loop shows no jump.
     */
    private float dashWidth = 20f;
    private float dashGap = 15f;
    private int borderWidth = 7;
    private int borderColor = Color.parseColor("#FDDF4C");
    private float cornerRadius = 8f;
    public DottedScrollingBorderView(Context context) {
        super(context);
        init();
    }

    public DottedScrollingBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DottedScrollingBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);

        // 创建虚线效果
        paint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashGap}, 0));

        // 创建动画器
        animator = ValueAnimator.ofFloat(0, dashWidth + dashGap);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // The phase runs from 0 to -35 each cycle; a fresh effect is built per frame because
            // the phase is fixed when a DashPathEffect is constructed.
            paint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashGap}, -value));
            invalidate();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starting on attach and cancelling on detach limits the endless animation to the time the
        // view is on screen.
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制圆角矩形边框
        RectF rect = new RectF(
                borderWidth / 2,
                borderWidth / 2,
                getWidth() - borderWidth / 2,
                getHeight() - borderWidth / 2
        );

        Path path = new Path();
        // The radius goes through ExtensionsKt.dp2px and serves as both the x and y radius; the
        // path is rebuilt on every draw.
        path.addRoundRect(rect, ExtensionsKt.dp2px(cornerRadius), ExtensionsKt.dp2px(cornerRadius), Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
