package jp.co.aldedor.smilestand.util

import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataType

object FitnessUtil {
    /** Read access to the step counts the walk feature records and sends. */
    @JvmField
    val FITNESS_OPTION: FitnessOptions = FitnessOptions.builder()
        .addDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE, FitnessOptions.ACCESS_READ)
        .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
        .build()
}
