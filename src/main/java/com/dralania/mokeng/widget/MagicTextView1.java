/*
 * Draws outlined text in two passes over the TextView's own paint. The first pass draws the text
 * in black with a 10 px fill-and-stroke and fake bold. The second draws it in yellow #FFF35D with
 * no stroke on top, leaving a black outline around yellow glyphs.
 */
package com.dralania.mokeng.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class MagicTextView1 extends FontTextView1 {

    private Paint m_TextPaint;

    // 是否进行描边处理
    private boolean m_bDrawSideLine = true;

    public MagicTextView1(Context context) {
        super(context);
        m_TextPaint = this.getPaint();
    }

    public MagicTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_TextPaint = this.getPaint();
    }

    public MagicTextView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        m_TextPaint = this.getPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {


        // m_BDrawSideLine is never reassigned in this class, so both passes run on each draw.
        if (m_bDrawSideLine) {
            // 描边
            super.setTextColor(Color.BLACK);
            // m_TextPaint is the paint super.onDraw uses, so these settings shape the outline
            // pass; the shadow gets colour 0, which is fully transparent.
            m_TextPaint.setStrokeWidth(10);
            m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            m_TextPaint.setFakeBoldText(true);
            m_TextPaint.setShadowLayer(1, 0, 0, 0);
            super.onDraw(canvas);

            // 描 text
            super.setTextColor(Color.parseColor("#FFF35D"));
            // Resets stroke, bold and shadow so the final super.onDraw paints only the plain fill
            // over the outline.
            m_TextPaint.setStrokeWidth(0);
            m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            m_TextPaint.setFakeBoldText(false);
            m_TextPaint.setShadowLayer(0, 0, 0, 0);
        }
        super.onDraw(canvas);
    }
}
