// Stand-in for MPAndroidChart's BarChart: a plain view that keeps the data and x axis it is given.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;

public class BarChart extends View {

    private final XAxis xAxis = new XAxis();
    private BarData data;

    /**
     * Unlike MPAndroidChart, no constructor takes XML attributes.
     */
    public BarChart(Context context) {
        super(context);
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }
}
