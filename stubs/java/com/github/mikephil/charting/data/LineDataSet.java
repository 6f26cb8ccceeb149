// Stand-in for MPAndroidChart 3.0.x (class LineDataSet), which no served package provides. Written
// from dashboard/analytics/MyAnalyticsFragment.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

    private int circleColor;
    private float circleRadius;
    private int circleHoleColor;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    public void setCircleRadius(float radius) {
        this.circleRadius = radius;
    }

    public void setCircleColorHole(int color) {
        this.circleHoleColor = color;
    }
}
