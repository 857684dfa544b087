package jp.co.aldedor.smilestand

object AppConfig {
    /** Milliseconds a button ignores further taps after one is taken. */
    @JvmStatic
    fun getClickDelay(): Long = 1000L
}
