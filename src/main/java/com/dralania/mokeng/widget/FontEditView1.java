package com.dralania.mokeng.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText for amounts, in the same narrow bold face as {@link FontTextView} so typed figures
 * match the prices shown around them.
 */
public class FontEditView1 extends AppCompatEditText {

    private static Typeface sTypeface;

    public FontEditView1(Context context) {
        super(context);
        init();
    }

    public FontEditView1(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontEditView1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (sTypeface == null) {
            sTypeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);
        }
        Typeface current = getTypeface();
        int style = current == null ? Typeface.NORMAL : current.getStyle();
        setTypeface(sTypeface, style);
    }
}
