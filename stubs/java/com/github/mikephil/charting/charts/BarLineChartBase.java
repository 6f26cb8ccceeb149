// Stand-in for MPAndroidChart 3.0.x (class BarLineChartBase), which no served package provides.
// Written from dashboard/analytics/MyAnalyticsFragment: what its line and horizontal bar charts
// share.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

/** Keeps its two y axes; zoom and scroll settings are only stored. */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean pinchZoom;
    private boolean doubleTapToZoom = true;
    private float visibleXRangeMaximum;
    private float visibleXRangeMinimum;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        this.doubleTapToZoom = enabled;
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        this.visibleXRangeMaximum = maxXRange;
    }

    public void setVisibleXRangeMinimum(float minXRange) {
        this.visibleXRangeMinimum = minXRange;
    }

    /** Nothing scrolls in the stand-in. */
    public void moveViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
    }
}
