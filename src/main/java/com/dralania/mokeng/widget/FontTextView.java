package com.dralania.mokeng.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView for prices and other figures: drawn in the narrow bold face (sans-serif-condensed,
 * bold), keeping a bold/italic style set in the layout.
 */
public class FontTextView extends AppCompatTextView {

    private static Typeface sTypeface;

    public FontTextView(Context context) {
        super(context);
        init();
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
