// Stand-in for MPAndroidChart 3.0.x (class ComponentBase), which no served package provides.
// Written from dashboard/analytics/MyAnalyticsFragment: what its axes, legend and description
// share.
package com.github.mikephil.charting.components;

/** The settings are only stored; the stand-in charts draw no components. */
public abstract class ComponentBase {

    private boolean enabled = true;
    private float xOffset;
    private float yOffset;
    private float textSize;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }
}
