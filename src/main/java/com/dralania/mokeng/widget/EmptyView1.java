/*
 * Holds a single grey 13 sp message, centred in a frame that fills the parent's width and wraps
 * its height. The 24 dp of padding on every side of the text gives the view its height even for a
 * one-line message; on a density-2 screen that is 48 px on each side.
 */
package com.dralania.mokeng.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Compact empty view (message only), for the short and horizontal lists on detail pages, where
 * the big picture of {@link EmptyView} would not fit.
 */
public class EmptyView1 extends FrameLayout {

    private final TextView mMsg;

    public EmptyView1(Context context) {
        this(context, null);
    }

    public EmptyView1(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mMsg = new TextView(context);
        mMsg.setTextColor(Color.parseColor("#999999"));
        mMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mMsg.setGravity(Gravity.CENTER);
        int padding = (int) (24 * density);
        mMsg.setPadding(padding, padding, padding, padding);
        mMsg.setText("暂无内容~");
        // Gravity.CENTER in the frame params centres the text block inside the frame. The text's
        // own gravity centres each line within that block.
        addView(mMsg, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setMsg(String msg) {
        mMsg.setText(msg);
    }

    public String getMsg() {
        return mMsg.getText().toString();
    }
}
