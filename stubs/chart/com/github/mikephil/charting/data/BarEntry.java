// Stand-in for MPAndroidChart's BarEntry: one bar, its x position and value.
package com.github.mikephil.charting.data;

public class BarEntry {

    /**
     * x and y are dropped; MPAndroidChart keeps both.
     */
    public BarEntry(float x, float y) {
    }
}
