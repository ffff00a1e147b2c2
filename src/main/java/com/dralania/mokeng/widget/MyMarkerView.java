package com.dralania.mokeng.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.dralania.mokeng.R;
import com.dralania.mokeng.app.data.entity.newversion.AuthorDataChartInfo;

public class MyMarkerView extends MarkerView {
    private TextView tvDate, tvData;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvDate = findViewById(R.id.chart_marker_date);
        tvData = findViewById(R.id.chart_marker_data);
    }

    //set the content to display
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        super.refreshContent(e, highlight);
        // Other entries leave the previous text on screen.
        if (e.getData() instanceof AuthorDataChartInfo) {
            tvDate.setText(" " + ((AuthorDataChartInfo) e.getData()).getDate() + " ");
            tvData.setText(" " + ((AuthorDataChartInfo) e.getData()).getNum() + " ");
        }
    }

    // keeps the marker inside the chart bounds
    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        // The offset object is changed in place and returned on every call.
        MPPointF offset = getOffset();
        Chart chart = getChartView();
        float width = getWidth();
        float height = getHeight();
        // When the point is no more than one marker-height from the top, there is no room above,
        // so the marker hangs below it.
        if (posY <= height) {
            // not enough room above, draw marker below point
            offset.y = 0;
        } else {
            // move marker above point
            offset.y = -height;
        }

        // prevent markers from going out of view when drawn on the right side
        if (posX > chart.getWidth() - width / 2) {
            // Pins the right edge to the chart edge. For example, with a chart width of 500, a
            // marker width of 100 and posX 480, x becomes -80, so the marker spans 400 to 500.
            offset.x = chart.getWidth() - posX - width;
        } else if (posX < width / 2) {
            // Shifts the marker so its left edge sits at x = 0.
            offset.x = -posX;
//       左边
        } else {
//           middle 中间
            offset.x = -width / 2;
        }
        return offset;
    }
}
