/*
 * Builds its two children in code: a fixed 150 dp square image, and below it a 14 sp message with
 * a 12 dp gap. They are stacked vertically and centred horizontally inside 60 dp of top padding
 * and 40 dp of bottom padding. mImageRes mirrors the resource last given to the image so that
 * getImage can return it, since an ImageView has no getter for its resource id.
 */
package com.dralania.mokeng.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.dralania.mokeng.R;

/**
 * 列表空页面: an image above a grey message, centred, used as the empty view of list adapters.
 * Without setImage it shows the order-form placeholder; without setMsg the message is "暂无内容~".
 */
public class EmptyView extends LinearLayout {

    private final ImageView mImage;
    private final TextView mMsg;
    /**
     * Field initialisers run before the rest of the constructor body, so this default is already
     * set when the constructor applies it to the image.
     */
    private int mImageRes = R.mipmap.ic_default_order_form;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The dp values are converted by hand: on a density-3 screen the 60 dp top padding becomes
        // 180 px and the image is 450 px square.
        float density = getResources().getDisplayMetrics().density;
        setPadding(0, (int) (60 * density), 0, (int) (40 * density));
        // These params are only a default. A parent that adds the view with params of its own
        // replaces them.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImage.setImageResource(mImageRes);
        addView(mImage, new LayoutParams((int) (150 * density), (int) (150 * density)));

        mMsg = new TextView(context);
        mMsg.setTextColor(Color.parseColor("#999999"));
        mMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMsg.setGravity(Gravity.CENTER);
        mMsg.setText("暂无内容~");
        LayoutParams msgParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        msgParams.topMargin = (int) (12 * density);
        addView(mMsg, msgParams);
    }

    public void setImage(@DrawableRes int resId) {
        mImageRes = resId;
        mImage.setImageResource(resId);
    }

    /**
     * Returns the last id passed to setImage, or the placeholder if setImage was never called.
     */
    public int getImage() {
        return mImageRes;
    }

    public void setMsg(String msg) {
        mMsg.setText(msg);
    }

    public String getMsg() {
        return mMsg.getText().toString();
    }
}
