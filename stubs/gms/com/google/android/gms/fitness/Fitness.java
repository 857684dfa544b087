// Stand-in for Google Fit: keeps the steps a run or test records (time in ms -> steps) and answers history reads from them.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.NavigableMap;
import java.util.TreeMap;

public final class Fitness {

    static final NavigableMap<Long, Integer> STEPS = new TreeMap<>();

    private Fitness() {
    }

    public static void recordSteps(long timeMillis, int steps) {
        synchronized (STEPS) {
            STEPS.merge(timeMillis, steps, Integer::sum);
        }
    }

    public static void clearSteps() {
        synchronized (STEPS) {
            STEPS.clear();
        }
    }

    public static RecordingClient getRecordingClient(Context context, GoogleSignInAccount account) {
        return new RecordingClient();
    }

    /**
     * The account is ignored; Google Fit reads that account's data.
     */
    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient();
    }
}
