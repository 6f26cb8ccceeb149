// Stand-in for MPAndroidChart 3.0.x (class BarDataSet), which no served package provides. Written
// from dashboard/analytics/MyAnalyticsFragment.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
