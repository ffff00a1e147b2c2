// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.Chart): the chart base view.
// Only what the app's MarkerView subclass needs: it is a ViewGroup whose size bounds the marker.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class Chart extends ViewGroup {
    private MarkerView marker;
    private Entry highlightedEntry;
    private Highlight highlight;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (marker != null && highlightedEntry != null && highlight != null) {
            marker.refreshContent(highlightedEntry, highlight);
            marker.draw(canvas, highlight.getDrawX(), highlight.getDrawY());
        }
    }
}
