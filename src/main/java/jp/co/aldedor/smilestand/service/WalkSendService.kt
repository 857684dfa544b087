/*
 * A WorkManager worker that starts TaskRunnable on a new thread and reports success at once; the
 * companion holds constraints requiring a connected network and a battery that is not low.
 */
package jp.co.aldedor.smilestand.service

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.Worker
import androidx.work.WorkerParameters
import jp.co.aldedor.smilestand.activity.TaskRunnable
import timber.log.Timber

class WalkSendService(context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {

    companion object {
        @JvmField
        val WalkSendConstraints: Constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresBatteryNotLow(true)
            .build()
    }

    override fun doWork(): Result {
        // The thread is not joined, so success returns while the runnable may still be running.
        Thread(TaskRunnable(10, this)).start()
        Timber.d("")
        return Result.success()
    }
}
