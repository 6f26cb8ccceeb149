// Stand-in for MPAndroidChart 3.0.x (class XAxis), which no served package provides. Written from
// dashboard/analytics/MyAnalyticsFragment.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM,
        BOTTOM_INSIDE
    }

    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
