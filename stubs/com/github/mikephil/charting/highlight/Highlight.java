// Stand-in for MPAndroidChart (com.github.mikephil.charting.highlight.Highlight): the highlighted
// value (x, y), its data set index and its position in pixels.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float x;
    private final float y;
    private final int dataSetIndex;
    private float drawX;
    private float drawY;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() { return x; }
    public float getY() { return y; }
    public float getDrawX() { return drawX; }
    public float getDrawY() { return drawY; }
}
