package jp.co.aldedor.smilestand.util

/**
 * Event 1 maps to ordinal 0. A value of 0, or one beyond the enum's size, throws
 * ArrayIndexOutOfBoundsException.
 */
object AnalyticsUtil {
    /** The event given as its ReproSendUtil.Event ordinal + 1. */
    @JvmStatic
    fun sendEvent(event: Int) = ReproSendUtil.sendEvent(ReproSendUtil.Event.values()[event - 1])
}
