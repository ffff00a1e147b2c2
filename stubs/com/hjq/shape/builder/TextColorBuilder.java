// Stand-in for ShapeView (com.hjq.shape.builder): holds a TextView's text colour and applies it with
// intoTextColor().
package com.hjq.shape.builder;

import android.widget.TextView;

public class TextColorBuilder {
    private final TextView mTextView;
    private int mTextColor;

    public TextColorBuilder(TextView textView) {
        mTextView = textView;
        mTextColor = textView.getCurrentTextColor();
    }

    public TextColorBuilder setTextColor(int color) {
        mTextColor = color;
        return this;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void intoTextColor() {
        mTextView.setTextColor(mTextColor);
    }
}
