// Stand-in for MPAndroidChart 3.0.x (class ViewPortHandler), which no served package provides.
// Written from dashboard/analytics/MyAnalyticsFragment. The stand-in charts do not zoom, so there
// is nothing to reset.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {

    public void fitScreen() {
    }
}
