// Stand-in for MPAndroidChart 3.0.x (class Highlight), which no served package provides. Written
// from dashboard/analytics/MyAnalyticsFragment's marker views.
package com.github.mikephil.charting.highlight;

/** The highlighted point; only its x value is kept. */
public class Highlight {

    private final float x;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
    }

    public float getX() {
        return x;
    }
}
