// Stand-in for MPAndroidChart 3.0.x (class RadarChart), which no served package provides. Written
// from dashboard/analytics/MyAnalyticsFragment (declared in layout fragment_analytics).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;

public class RadarChart extends Chart<RadarData> {

    private final YAxis yAxis = new YAxis(YAxis.AxisDependency.LEFT);
    private boolean rotationEnabled = true;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    /**
     * Only stores the flag; in MPAndroidChart this turns touch rotation on or off.
     */
    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }
}
