/*
 * Pairs a scratch availability string with an integer count.
 */
package jp.co.aldedor.smilestand.data

data class ScratchData(
    val available: String,
    val count: Int
)
