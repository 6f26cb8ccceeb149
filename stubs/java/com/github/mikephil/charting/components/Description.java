// Stand-in for MPAndroidChart 3.0.x (class Description), which no served package provides. Written
// from dashboard/analytics/MyAnalyticsFragment.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
