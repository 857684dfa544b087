// Stand-in for Google Fit's history client: sums the recorded steps into the buckets a request asks for.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class HistoryClient {

    HistoryClient() {
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        long size = request.getBucketDuration(TimeUnit.MILLISECONDS);
        // Without bucketByTime the whole range becomes one bucket here, whereas Google Fit answers
        // an unbucketed read with data sets and no buckets.
        if (size <= 0) size = end - start;
        List<Bucket> buckets = new ArrayList<>();
        for (long from = start; from < end; from += size) {
            long to = Math.min(from + size, end);
            Collection<Integer> steps;
            synchronized (Fitness.STEPS) {
                steps = new ArrayList<>(Fitness.STEPS.subMap(from, to).values());
            }
            int sum = 0;
            for (int s : steps) sum += s;
            List<DataPoint> points = steps.isEmpty()
                    ? Collections.emptyList() : Collections.singletonList(new DataPoint(sum));
            buckets.add(new Bucket(from, to, new DataSet(DataType.AGGREGATE_STEP_COUNT_DELTA, points)));
        }
        return Tasks.forResult(new DataReadResponse(buckets));
    }
}
