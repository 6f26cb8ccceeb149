// Stand-in for MPAndroidChart 3.0.x (interface IAxisValueFormatter), which no served package
// provides. Written from dashboard/analytics/MyAnalyticsFragment.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
