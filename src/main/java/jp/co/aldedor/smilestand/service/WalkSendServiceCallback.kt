package jp.co.aldedor.smilestand.service

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.request.DataReadRequest
import jp.co.aldedor.smilestand.data.WalkAddResponse
import jp.co.aldedor.smilestand.data.WalkInfoDateResponse
import jp.co.aldedor.smilestand.fragment.StepDataReadHandler
import jp.co.aldedor.smilestand.util.AsyncOkHttpClient
import jp.co.aldedor.smilestand.util.FitnessUtil
import jp.co.aldedor.smilestand.util.UtilClass
import jp.co.aldedor.smilestand.util.fromJson
import okhttp3.Response
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The step sending job's WalkInfoDate reply: reads the daily steps of the days the server asks for
 * and sends them (StepDataReadHandler role 2).
 */
class WalkSendServiceCallback(private val service: WalkSendService) : AsyncOkHttpClient.Callback {
    override fun onSuccess(content: String?, response: Response?) {
        // A reply that does not parse, is not ok or lists no dates ends here without a read.
        val dates = fromJson(WalkInfoDateResponse::class.java, content)?.takeIf { it.ok }?.date ?: return
        val parser = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val dateList = dates.mapNotNull { parser.parse(it) }
        if (dateList.isEmpty()) return
        val request = DataReadRequest.Builder()
            .aggregate(DataType.TYPE_STEP_COUNT_DELTA)
            .setTimeRange(UtilClass.getStartOfDay(dateList[0]).time, UtilClass.getEndOfDay(dateList[dateList.size - 1]).time, TimeUnit.MILLISECONDS)
            .bucketByTime(1, TimeUnit.DAYS)
            .build()
        val context = service.applicationContext
        Fitness.getHistoryClient(context, GoogleSignIn.getAccountForExtension(context, FitnessUtil.FITNESS_OPTION))
            .readData(request)
            .addOnSuccessListener { StepDataReadHandler(2, service, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())).invoke(it) }
            .addOnFailureListener { e -> Timber.w(e) }
    }

    override fun onFailure(response: Response?, e: Throwable?) {
        Timber.w(e, "walk/infoDate failed")
    }

    override fun onRetryCancel() {}
}

/** The step sending job's WalkAdd reply, only logged. */
object WalkAddLogCallback : AsyncOkHttpClient.Callback {
    /**
     * The reply is only logged and nothing is stored.
     */
    override fun onSuccess(content: String?, response: Response?) {
        Timber.d("walk/add: %s", fromJson(WalkAddResponse::class.java, content))
    }

    override fun onFailure(response: Response?, e: Throwable?) {
        Timber.w(e, "walk/add failed")
    }

    override fun onRetryCancel() {}
}
