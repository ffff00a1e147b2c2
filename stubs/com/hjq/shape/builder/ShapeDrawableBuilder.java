// Stand-in for ShapeView (com.hjq.shape.builder): describes a view's shape background (solid colour and corner
// radius) and applies it as a GradientDrawable with intoBackground().
package com.hjq.shape.builder;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Only a solid colour can be set here. The shape stays a rectangle, and the corners use the
 * uniform radius, which stays zero.
 */
public class ShapeDrawableBuilder {
    private final View mView;
    private int mShape = GradientDrawable.RECTANGLE;
    private int mSolidColor;
    private float mRadius;
    private float mTopLeftRadius = -1, mTopRightRadius = -1, mBottomLeftRadius = -1, mBottomRightRadius = -1;

    public ShapeDrawableBuilder(View view) {
        mView = view;
    }

    public ShapeDrawableBuilder setSolidColor(int color) {
        mSolidColor = color;
        return this;
    }

    public GradientDrawable buildBackgroundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(mShape);
        drawable.setColor(mSolidColor);
        if (mTopLeftRadius >= 0) {
            drawable.setCornerRadii(new float[]{mTopLeftRadius, mTopLeftRadius, mTopRightRadius, mTopRightRadius,
                    mBottomRightRadius, mBottomRightRadius, mBottomLeftRadius, mBottomLeftRadius});
        } else {
            drawable.setCornerRadius(mRadius);
        }
        return drawable;
    }

    public void intoBackground() {
        mView.setBackground(buildBackgroundDrawable());
    }
}
