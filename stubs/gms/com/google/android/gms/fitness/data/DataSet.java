// Stand-in for a Google Fit data set: the points of one data type.
package com.google.android.gms.fitness.data;

import java.util.List;

public final class DataSet {

    final DataType dataType;
    private final List<DataPoint> dataPoints;

    public DataSet(DataType dataType, List<DataPoint> dataPoints) {
        this.dataType = dataType;
        this.dataPoints = dataPoints;
    }

    public List<DataPoint> getDataPoints() {
        return dataPoints;
    }
}
