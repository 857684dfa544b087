// Stand-in for Google Fit's recording client: steps are recorded through Fitness.recordSteps, so a subscription just succeeds.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class RecordingClient {

    RecordingClient() {
    }

    public Task<Void> subscribe(DataType dataType) {
        // Succeeds without subscribing, unlike Google Fit, which starts recording the type.
        return Tasks.forResult(null);
    }
}
