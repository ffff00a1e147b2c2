/*
 * Reads a six-digit SMS code through one EditText whose text, background and cursor are
 * transparent, laid over a row of six equal-width boxes. Every text change copies the typed
 * characters into the boxes in order, blanks the boxes past the end, then tells the listener. The
 * LengthFilter keeps the text to six characters at most, so onSuccess fires once the sixth digit
 * is in. getPhoneCode and clear act on the hidden field, and clear empties the boxes through the
 * same watcher.
 */
package com.dralania.mokeng.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * SMS code input: six boxes showing the digits typed into a transparent field laid over them.
 * The listener hears each change and, once all six digits are in, the whole code.
 */
public class PhoneCode extends FrameLayout {

    /**
     * The number of boxes and the longest text the field accepts.
     */
    public static final int LENGTH = 6;

    public interface OnInputListener {
        void onSuccess(String code);

        void onInput();
    }

    private final TextView[] boxes = new TextView[LENGTH];
    private final EditText input;
    private OnInputListener listener;

    public PhoneCode(Context context) {
        this(context, null);
    }

    public PhoneCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(22);
            box.setTextColor(Color.parseColor("#333333"));
            box.setBackgroundColor(Color.parseColor("#F5F5F5"));
            // Width 0 with weight 1 shares the row equally among the six boxes, and the 48dp
            // height matches the field laid on top.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (48 * density), 1f);
            lp.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            row.addView(box, lp);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.setTextColor(Color.TRANSPARENT);
        input.setBackgroundColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        // Added after the row, so it is drawn above the boxes and receives the taps that bring up
        // the keyboard.
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * density)));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < LENGTH; i++) {
                    // With "123" typed, boxes 0–2 show 1, 2 and 3 and boxes 3–5 are blanked, which
                    // also redraws correctly after a deletion.
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                if (listener == null) return;
                listener.onInput();
                // onInput runs on every change, clear() included. onSuccess runs on every change
                // that leaves exactly six characters.
                if (s.length() == LENGTH) listener.onSuccess(s.toString());
            }
        });
    }

    public void setOnInputListener(OnInputListener listener) {
        this.listener = listener;
    }

    public String getPhoneCode() {
        return input.getText().toString();
    }

    public void clear() {
        input.setText("");
    }
}
