// Stand-in for MPAndroidChart 3.0.x (class YAxis), which no served package provides. Written from
// dashboard/analytics/MyAnalyticsFragment.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT,
        RIGHT
    }

    private final AxisDependency axisDependency;

    public YAxis(AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }
}
