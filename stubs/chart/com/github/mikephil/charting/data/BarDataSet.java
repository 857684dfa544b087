// Stand-in for MPAndroidChart's BarDataSet: its bars and label, and the formatter of its values.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class BarDataSet {

    private ValueFormatter valueFormatter;

    /**
     * Entries and label are dropped, unlike MPAndroidChart, which keeps them.
     */
    public BarDataSet(List<BarEntry> entries, String label) {
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }
}
