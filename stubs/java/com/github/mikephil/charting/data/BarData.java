// Stand-in for MPAndroidChart 3.0.x (class BarData), which no served package provides. Written from
// dashboard/analytics/MyAnalyticsFragment.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {

    public BarData(BarDataSet... dataSets) {
        super(dataSets);
    }
}
