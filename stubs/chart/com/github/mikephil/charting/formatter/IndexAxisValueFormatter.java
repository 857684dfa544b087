// Stand-in for MPAndroidChart's IndexAxisValueFormatter: the labels of the x axis, one per index.
package com.github.mikephil.charting.formatter;

import java.util.Collection;

public class IndexAxisValueFormatter extends ValueFormatter {

    /**
     * Labels are dropped, so values print as numbers, unlike MPAndroidChart.
     */
    public IndexAxisValueFormatter(Collection<String> values) {
    }
}
