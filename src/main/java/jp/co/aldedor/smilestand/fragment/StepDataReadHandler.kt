/*
 * Turns a Google Fit DataReadResponse whose buckets hold aggregated step counts into an ordered
 * map from each bucket's formatted start time to its step count. Every numbered role parses the
 * buckets the same way with the SimpleDateFormat passed as sdf. The roles differ only in what they
 * do with the map. Role 0 refreshes a WalkFragment, role 1 posts the map using a
 * PointManagementFragment's context, and role 2 posts it using the application context from
 * AppContext. Any other role returns Unit without reading the argument.
 */
package jp.co.aldedor.smilestand.fragment

import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.result.DataReadResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import jp.co.aldedor.smilestand.AppContext
import jp.co.aldedor.smilestand.service.WalkAddLogCallback
import jp.co.aldedor.smilestand.service.WalkSendService
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import timber.log.Timber

/**
 * Function1 whose behaviour is chosen by role. owner and sdf hold different types in
 * each branch, and every branch casts them (and the argument) to the types it expects, so a
 * mismatch throws ClassCastException.
 */
class StepDataReadHandler(val role:Int, val owner: Any?, val sdf: Any?): Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * Every branch ends in Unit, so callers get no value back.
     */
    override fun invoke(result: Any?): Any? {
        return when(role)
        {
            0->{
                val response=result as DataReadResponse
                val sf = sdf as SimpleDateFormat
                // LinkedHashMap keeps keys in bucket order. Two buckets whose start times format
                // to the same string share a key, and the later bucket's count replaces the
                // earlier one.
                val reqTimeMap = LinkedHashMap<String, String>()
                response.buckets.forEach { bucket ->
                    val start = bucket.getStartTime(TimeUnit.MILLISECONDS)
                    val end = bucket.getEndTime(TimeUnit.MILLISECONDS)
                    try {
                        // If a bucket's data set has no points, first() throws. The catch below
                        // records that bucket instead of aborting the whole loop.
                        val steps =
                            bucket.getDataSet(DataType.AGGREGATE_STEP_COUNT_DELTA).dataPoints.first()
                                .getValue(Field.FIELD_STEPS)
                        Timber.d("${sf.format(Date(start))} - ${sf.format(Date(end))} : $steps")
                        reqTimeMap[sf.format(Date(start))] = steps.toString()

                    } catch (ex: Exception) {
                        Timber.d("Exception${sf.format(Date(start))} - ${sf.format(Date(end))}")
                        // A bucket with no readable step value is still sent, as "0" under its
                        // start time. For example, three hourly buckets with the middle one empty
                        // give three keys, with values like "120", "0" and "85".
                        reqTimeMap[sf.format(Date(start))] = "0"
                    }
                }

                // The map can only be empty when the response has no buckets, since each bucket
                // adds a key. In this role the map is never passed on; it only decides whether the
                // context check below applies.
                if (reqTimeMap.isNotEmpty()) {
                    // The refresh is skipped only when buckets exist and the fragment has no
                    // context. With no buckets, getWalkInfoData runs unconditionally.
                    if ((owner as WalkFragment).context != null) {
                        owner.getWalkInfoData()
                    }
                } else {
                    (owner as WalkFragment).getWalkInfoData()
                }
                Unit
            }
            // Same parsing as role 0, but owner must be a PointManagementFragment.
            1->{
                val response=result as DataReadResponse
                val sf = sdf as SimpleDateFormat
                val reqTimeMap = LinkedHashMap<String, String>()

                response.buckets.forEach { bucket ->
                    val start = bucket.getStartTime(TimeUnit.MILLISECONDS)
                    val end = bucket.getEndTime(TimeUnit.MILLISECONDS)
                    try {
                        val steps =
                            bucket.getDataSet(DataType.AGGREGATE_STEP_COUNT_DELTA).dataPoints.first()
                                .getValue(Field.FIELD_STEPS)
                        Timber.d("${sf.format(Date(start))} - ${sf.format(Date(end))} : $steps")
                        reqTimeMap[sf.format(Date(start))] = steps.toString()

                    } catch (ex: Exception) {
                        Timber.d("Exception${sf.format(Date(start))} - ${sf.format(Date(end))}")
                        reqTimeMap[sf.format(Date(start))] = "0"
                    }
                }

                if (reqTimeMap.isNotEmpty()) {
                    // requireContext() throws when the fragment has no context, so this null check
                    // must stay ahead of it. Nothing is posted for an empty map or a detached
                    // fragment.
                    if ((owner as PointManagementFragment).context != null) {
                        DydoApiAccessUtil.postWalkAdd(
                            owner.requireContext(),
                            reqTimeMap,
                            WalkAddLogCallback
                        )
                    }
                }
                Unit
            }
            // In this role owner is never read; only sdf and the response are used.
            2->{
                val response=result as DataReadResponse
                val sf = sdf as SimpleDateFormat
                val reqTimeMap = LinkedHashMap<String, String>()

                response.buckets.forEach { bucket ->
                    val start = bucket.getStartTime(TimeUnit.MILLISECONDS)
                    val end = bucket.getEndTime(TimeUnit.MILLISECONDS)
                    try {
                        val steps =
                            bucket.getDataSet(DataType.AGGREGATE_STEP_COUNT_DELTA).dataPoints.first()
                                .getValue(Field.FIELD_STEPS)
                        Timber.d("${sf.format(Date(start))} - ${sf.format(Date(end))} : $steps")
                        reqTimeMap[sf.format(Date(start))] = steps.toString()

                    } catch (ex: Exception) {
                        Timber.d("Exception${sf.format(Date(start))} - ${sf.format(Date(end))}")
                        reqTimeMap[sf.format(Date(start))] = "0"
                    }
                }

                if (reqTimeMap.isNotEmpty()) {

                    WalkSendService.WalkSendConstraints
                    Timber.d("WalkSendService")
                    // サーバーに送信
                    val appContext = AppContext.instance
                        ?: throw RuntimeException("MyContext should be initialized!")
                    // The application context is used here, so the post does not depend on any
                    // fragment's lifecycle.
                    DydoApiAccessUtil.postWalkAdd(
                        appContext.applicationContext,
                        reqTimeMap,
                        WalkAddLogCallback
                    )
                }
                Unit
            }
            else -> Unit
        }
    }
}
