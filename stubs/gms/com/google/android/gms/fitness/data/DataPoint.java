// Stand-in for a Google Fit data point: the steps summed in one bucket.
package com.google.android.gms.fitness.data;

public final class DataPoint {

    private final Value steps;

    public DataPoint(int steps) {
        this.steps = new Value(steps);
    }

    /**
     * The field is ignored, unlike Google Fit, which gives that field's value.
     */
    public Value getValue(Field field) {
        return steps;
    }
}
