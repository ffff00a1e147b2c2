// Stand-in for CalendarView (com.haibin.calendarview.CalendarView): draws one month grid (weeks
// starting on Sunday) for the month last scrolled to, marking the selected day and every day that
// has a scheme date (a dot under the number; the scheme text itself is kept per day).
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a single fixed six-row grid for the scrolled-to month, with Sunday first. It has no paging
 * and no touch selection. Scheme days are matched through a reused Calendar key on year, month and
 * day only, so the latest addSchemeDate value wins for a day. The selected day is the one passed
 * to scrollToCalendar, which defaults to today.
 */
public class CalendarView extends View {
    private final Map<Calendar, Calendar> schemes = new HashMap<>();
    private int year, month, day;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        year = now.get(java.util.Calendar.YEAR);
        month = now.get(java.util.Calendar.MONTH) + 1;
        day = now.get(java.util.Calendar.DAY_OF_MONTH);
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
        markPaint.setColor(Color.parseColor("#FF6A00"));
    }

    /** Shows the month of the given day (month is 1-based) and selects that day. */
    public void scrollToCalendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        invalidate();
    }

    public void addSchemeDate(Calendar calendar) {
        if (calendar == null) return;
        schemes.put(calendar, calendar);
        invalidate();
    }

    public void clearSchemeDate() {
        schemes.clear();
        invalidate();
    }

    public Map<Calendar, Calendar> getSchemeDates() {
        return schemes;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = (int) (6 * 44 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(w, resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int offset = c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / 6f;
        Calendar key = new Calendar();
        key.setYear(year);
        key.setMonth(month);
        for (int d = 1; d <= days; d++) {
            int idx = offset + d - 1;
            float cx = (idx % 7 + 0.5f) * cellW;
            float cy = (idx / 7 + 0.5f) * cellH;
            if (d == day) canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.4f, markPaint);
            canvas.drawText(String.valueOf(d), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
            key.setDay(d);
            if (schemes.containsKey(key)) canvas.drawCircle(cx, cy + cellH * 0.3f, cellH * 0.06f, markPaint);
        }
    }
}
