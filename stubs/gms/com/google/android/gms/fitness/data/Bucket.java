// Stand-in for a Google Fit bucket: one time span of a history read and its data set.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public final class Bucket {

    private final long startMillis;
    private final long endMillis;
    private final DataSet dataSet;

    public Bucket(long startMillis, long endMillis, DataSet dataSet) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.dataSet = dataSet;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    /** The bucket's data set when it is of that type, else null. */
    public DataSet getDataSet(DataType dataType) {
        return dataSet.dataType == dataType ? dataSet : null;
    }
}
