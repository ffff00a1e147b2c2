package com.dralania.mokeng.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView in the heavy display face of the game screens (sans-serif-black), keeping a
 * bold/italic style set in the layout. {@link MagicTextView} and {@link MagicTextView1} draw their
 * outlined text on top of it.
 */
public class FontTextView1 extends AppCompatTextView {

    private static Typeface sTypeface;

    public FontTextView1(Context context) {
        super(context);
        init();
    }

    public FontTextView1(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontTextView1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (sTypeface == null) {
            sTypeface = Typeface.create("sans-serif-black", Typeface.NORMAL);
        }
        Typeface current = getTypeface();
        int style = current == null ? Typeface.NORMAL : current.getStyle();
        setTypeface(sTypeface, style);
    }
}
