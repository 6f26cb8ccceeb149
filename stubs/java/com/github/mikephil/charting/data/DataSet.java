// Stand-in for MPAndroidChart 3.0.x (class DataSet), which no served package provides. Written from
// dashboard/analytics/MyAnalyticsFragment: the members its line, bar and radar data sets share.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

/** Keeps the entries it is given; the style settings are only stored. */
public abstract class DataSet<T extends Entry> {

    private final List<T> entries;
    private int color;
    private boolean drawValues = true;
    private boolean drawHighlightIndicators = true;
    private float valueTextSize;
    private IValueFormatter valueFormatter;

    public DataSet(List<T> entries, String label) {
        this.entries = entries;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public T getEntryForIndex(int index) {
        return entries.get(index);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        this.drawHighlightIndicators = enabled;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
