/*
 * Shows a clear icon as the right compound drawable only while the box is focused and holds text,
 * and empties the box when a finger lifts over that icon. Three triggers keep the icon current:
 * construction, every text change through a watcher, and every focus change. All three go through
 * updateIcon, which rebuilds the compound drawables while keeping the left, top and bottom ones.
 * onTouchEvent checks that the icon is the one being shown before it tests the touch position.
 */
package com.dralania.mokeng.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * Search/input box with a clear button: while it has focus and text, a delete icon shows at its
 * right end, and tapping the icon empties the box.
 */
public class EditTextWithDel extends AppCompatEditText {

    private Drawable mDeleteIcon;

    public EditTextWithDel(Context context) {
        super(context);
        init();
    }

    public EditTextWithDel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mDeleteIcon = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        if (mDeleteIcon != null) {
            // The icon is sized from the text size, so a 40 px text gives a 48 px square.
            // setBounds is required because setCompoundDrawables draws with the bounds already
            // set.
            int size = (int) (getTextSize() * 1.2f);
            mDeleteIcon.setBounds(0, 0, size, size);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateIcon();
            }
        });
        // The watcher is only added after the super constructor has run, so text set from layout
        // attributes was never seen by it; this call brings the icon in line with that text.
        updateIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateIcon();
    }

    private void updateIcon() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = isFocused() && getText() != null && getText().length() > 0;
        // Only the right slot changes. The other three are read back, so drawables set elsewhere
        // survive.
        setCompoundDrawables(drawables[0], drawables[1], show ? mDeleteIcon : null, drawables[3]);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Comparing the shown right drawable with mDeleteIcon means taps are ignored while the
        // icon is hidden.
        if (mDeleteIcon != null && event.getAction() == MotionEvent.ACTION_UP
                && getCompoundDrawables()[2] == mDeleteIcon) {
            // The hit area runs from the icon's left edge to the view's right edge, at any height.
            // With width 600, right padding 20 and a 48 px icon, any x >= 532 clears.
            int iconStart = getWidth() - getPaddingRight() - mDeleteIcon.getBounds().width();
            if (event.getX() >= iconStart) {
                // Clearing fires afterTextChanged, which hides the icon again. Returning true
                // keeps the base class from also handling this lift.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
