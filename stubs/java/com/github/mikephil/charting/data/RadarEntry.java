// Stand-in for MPAndroidChart 3.0.x (class RadarEntry), which no served package provides. Written
// from dashboard/analytics/MyAnalyticsFragment.
package com.github.mikephil.charting.data;

/** A radar value; its place on the web is its index in the data set, so x is 0. */
public class RadarEntry extends Entry {

    public RadarEntry(float value) {
        super(0f, value);
    }
}
