// Stand-in for MPAndroidChart 3.0.x (class RadarData), which no served package provides. Written
// from dashboard/analytics/MyAnalyticsFragment.
package com.github.mikephil.charting.data;

public class RadarData extends ChartData<RadarDataSet> {

    public RadarData(RadarDataSet... dataSets) {
        super(dataSets);
    }
}
