// Stand-in for MPAndroidChart 3.0.x (class HorizontalBarChart), which no served package provides.
// Written from dashboard/analytics/MyAnalyticsFragment (declared in layout fragment_analytics).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
